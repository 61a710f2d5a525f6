/*
 * Dagger members injector for TabUserFavoursFragment. injectMembers first lets the BaseFragment
 * injector fill the inherited fields, then writes a fresh get() from each provider into the
 * fragment's picasso and user-service fields. The component obtains it through the static create
 * factory. The constructor's asserts check each dependency for null only when the JVM runs with
 * assertions enabled.
 */
package kx.domeafavour.app.ui.user;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.ui.BaseFragment;

public final class TabUserFavoursFragment_MembersInjector implements MembersInjector<TabUserFavoursFragment> {
  private final MembersInjector<BaseFragment> supertypeInjector;
  private final Provider<Picasso> picassoProvider;
  private final Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider;

  public TabUserFavoursFragment_MembersInjector(MembersInjector<BaseFragment> supertypeInjector, Provider<Picasso> picassoProvider, Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
    assert dmafAuthenticatedUserServiceProvider != null;
    this.dmafAuthenticatedUserServiceProvider = dmafAuthenticatedUserServiceProvider;
  }

  @Override
  public void injectMembers(TabUserFavoursFragment instance) {
    // Fails fast with a NullPointerException before the supertype injector or any field write can
    // touch a null instance.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.picasso = picassoProvider.get();
    instance.dmafAuthenticatedUserService = dmafAuthenticatedUserServiceProvider.get();
  }

  public static MembersInjector<TabUserFavoursFragment> create(MembersInjector<BaseFragment> supertypeInjector, Provider<Picasso> picassoProvider, Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider) {  
      return new TabUserFavoursFragment_MembersInjector(supertypeInjector, picassoProvider, dmafAuthenticatedUserServiceProvider);
  }
}
