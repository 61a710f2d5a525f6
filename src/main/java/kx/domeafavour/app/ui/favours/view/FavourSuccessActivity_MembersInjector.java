package kx.domeafavour.app.ui.favours.view;

import android.graphics.Typeface;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.ui.BaseActivityWithCustomActionBar;

/**
 * Fills the supertype's members first, then the button typeface, Picasso and the authenticated
 * user service.
 */
public final class FavourSuccessActivity_MembersInjector implements MembersInjector<FavourSuccessActivity> {
  private final MembersInjector<BaseActivityWithCustomActionBar> supertypeInjector;
  private final Provider<Typeface> typeFaceButtonProvider;
  private final Provider<Picasso> picassoProvider;
  private final Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider;

  public FavourSuccessActivity_MembersInjector(
      MembersInjector<BaseActivityWithCustomActionBar> supertypeInjector,
      Provider<Typeface> typeFaceButtonProvider,
      Provider<Picasso> picassoProvider,
      Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert typeFaceButtonProvider != null;
    this.typeFaceButtonProvider = typeFaceButtonProvider;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
    assert dmafAuthenticatedUserServiceProvider != null;
    this.dmafAuthenticatedUserServiceProvider = dmafAuthenticatedUserServiceProvider;
  }

  @Override
  public void injectMembers(FavourSuccessActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    instance.typeFaceButton = typeFaceButtonProvider.get();
    instance.picasso = picassoProvider.get();
    instance.dmafAuthenticatedUserService = dmafAuthenticatedUserServiceProvider.get();
  }

  public static MembersInjector<FavourSuccessActivity> create(
      MembersInjector<BaseActivityWithCustomActionBar> supertypeInjector,
      Provider<Typeface> typeFaceButtonProvider,
      Provider<Picasso> picassoProvider,
      Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider) {
    return new FavourSuccessActivity_MembersInjector(
        supertypeInjector, typeFaceButtonProvider, picassoProvider, dmafAuthenticatedUserServiceProvider);
  }
}
