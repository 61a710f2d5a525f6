/*
 * Dagger members injector for the users fragment. It holds the BaseFragment injector plus one
 * provider per injected field. injectMembers runs the supertype injection first, then sets
 * picasso, maxDistance and both user services from provider calls. create is a static factory
 * equivalent to the constructor.
 */
package kx.domeafavour.app.ui.ranking;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

import kx.domeafavour.app.data.api.DMAFAnonymousUserService;
import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.prefs.StringPreference;
import kx.domeafavour.app.ui.BaseFragment;

public final class TabUsersFragment_MembersInjector implements MembersInjector<TabUsersFragment> {
  private final MembersInjector<BaseFragment> supertypeInjector;
  private final Provider<Picasso> picassoProvider;
  private final Provider<StringPreference> maxDistanceProvider;
  private final Provider<DMAFAnonymousUserService> dmafAnonymousUserServiceProvider;
  private final Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider;

  /**
   * The asserts run only when assertions are enabled; otherwise a null provider is stored and
   * fails later at its get call.
   */
  public TabUsersFragment_MembersInjector(MembersInjector<BaseFragment> supertypeInjector, Provider<Picasso> picassoProvider, Provider<StringPreference> maxDistanceProvider, Provider<DMAFAnonymousUserService> dmafAnonymousUserServiceProvider, Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
    assert maxDistanceProvider != null;
    this.maxDistanceProvider = maxDistanceProvider;
    assert dmafAnonymousUserServiceProvider != null;
    this.dmafAnonymousUserServiceProvider = dmafAnonymousUserServiceProvider;
    assert dmafAuthenticatedUserServiceProvider != null;
    this.dmafAuthenticatedUserServiceProvider = dmafAuthenticatedUserServiceProvider;
  }

  @Override
  public void injectMembers(TabUsersFragment instance) {
    // Fails at once with a clear message instead of partway through injection.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base class fields are filled before this class's own fields.
    supertypeInjector.injectMembers(instance);
    // Each provider is asked on every injection; whether that returns a shared instance depends on
    // the provider.
    instance.picasso = picassoProvider.get();
    instance.maxDistance = maxDistanceProvider.get();
    instance.dmafAnonymousUserService = dmafAnonymousUserServiceProvider.get();
    instance.dmafAuthenticatedUserService = dmafAuthenticatedUserServiceProvider.get();
  }

  public static MembersInjector<TabUsersFragment> create(MembersInjector<BaseFragment> supertypeInjector, Provider<Picasso> picassoProvider, Provider<StringPreference> maxDistanceProvider, Provider<DMAFAnonymousUserService> dmafAnonymousUserServiceProvider, Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider) {  
      return new TabUsersFragment_MembersInjector(supertypeInjector, picassoProvider, maxDistanceProvider, dmafAnonymousUserServiceProvider, dmafAuthenticatedUserServiceProvider);
  }
}
