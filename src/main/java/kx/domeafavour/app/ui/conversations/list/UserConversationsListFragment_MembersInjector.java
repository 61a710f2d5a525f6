/*
 * Fills the fragment's @Inject fields: injectMembers first runs the BaseFragment injector for the
 * inherited members, then takes the user service and Picasso from their providers. The constructor
 * keeps the three collaborators, and create is a static factory that calls it. A null instance is
 * rejected with a NullPointerException.
 */
package kx.domeafavour.app.ui.conversations.list;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.ui.BaseFragment;

public final class UserConversationsListFragment_MembersInjector implements MembersInjector<UserConversationsListFragment> {
  private final MembersInjector<BaseFragment> supertypeInjector;
  private final Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider;
  private final Provider<Picasso> picassoProvider;

  public UserConversationsListFragment_MembersInjector(MembersInjector<BaseFragment> supertypeInjector, Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider, Provider<Picasso> picassoProvider) {  
    // These asserts are checked only when JVM assertions are enabled; otherwise a null provider is
    // accepted here and fails later in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert dmafAuthenticatedUserServiceProvider != null;
    this.dmafAuthenticatedUserServiceProvider = dmafAuthenticatedUserServiceProvider;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
  }

  @Override
  public void injectMembers(UserConversationsListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype runs first, so inherited fields are set before this class's own fields.
    supertypeInjector.injectMembers(instance);
    // get() is called on every injection; whether it gives a new or a shared instance depends on
    // how the provider is bound.
    instance.dmafAuthenticatedUserService = dmafAuthenticatedUserServiceProvider.get();
    instance.picasso = picassoProvider.get();
  }

  public static MembersInjector<UserConversationsListFragment> create(MembersInjector<BaseFragment> supertypeInjector, Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider, Provider<Picasso> picassoProvider) {  
      return new UserConversationsListFragment_MembersInjector(supertypeInjector, dmafAuthenticatedUserServiceProvider, picassoProvider);
  }
}
