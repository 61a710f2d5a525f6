/*
 * Fills a UserProfileFragment's injected fields from providers given at construction.
 * injectMembers first runs the BaseFragment injector, then sets the typeface, Picasso and user
 * service fields. create is a static shortcut to the constructor.
 */
package kx.domeafavour.app.ui.user;

import android.graphics.Typeface;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.ui.BaseFragment;

public final class UserProfileFragment_MembersInjector implements MembersInjector<UserProfileFragment> {
  private final MembersInjector<BaseFragment> supertypeInjector;
  private final Provider<Typeface> typefaceMathleteSkinnyProvider;
  private final Provider<Picasso> picassoProvider;
  private final Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider;

  /**
   * The null checks are asserts, so they only fire when Java assertions are enabled.
   */
  public UserProfileFragment_MembersInjector(MembersInjector<BaseFragment> supertypeInjector, Provider<Typeface> typefaceMathleteSkinnyProvider, Provider<Picasso> picassoProvider, Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider) {  
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert typefaceMathleteSkinnyProvider != null;
    this.typefaceMathleteSkinnyProvider = typefaceMathleteSkinnyProvider;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
    assert dmafAuthenticatedUserServiceProvider != null;
    this.dmafAuthenticatedUserServiceProvider = dmafAuthenticatedUserServiceProvider;
  }

  @Override
  public void injectMembers(UserProfileFragment instance) {
    // Unlike the constructor checks, this null check runs regardless of assertion settings.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The superclass fields are injected first, then this class's own. Each call asks every
    // provider again via get.
    supertypeInjector.injectMembers(instance);
    instance.typefaceMathleteSkinny = typefaceMathleteSkinnyProvider.get();
    instance.picasso = picassoProvider.get();
    instance.dmafAuthenticatedUserService = dmafAuthenticatedUserServiceProvider.get();
  }

  /**
   * Same as calling the constructor, with the same argument order.
   */
  public static MembersInjector<UserProfileFragment> create(MembersInjector<BaseFragment> supertypeInjector, Provider<Typeface> typefaceMathleteSkinnyProvider, Provider<Picasso> picassoProvider, Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider) {  
      return new UserProfileFragment_MembersInjector(supertypeInjector, typefaceMathleteSkinnyProvider, picassoProvider, dmafAuthenticatedUserServiceProvider);
  }
}
