/*
 * Dagger members injector for FavourRateActivity. It fills the BaseActivity members first through
 * the supertype injector, then sets picasso and dmafAuthenticatedUserService from their providers
 * on each injection.
 */
package kx.domeafavour.app.ui.favours.rate;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.ui.BaseActivity;

public final class FavourRateActivity_MembersInjector implements MembersInjector<FavourRateActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<Picasso> picassoProvider;
  private final Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider;

  public FavourRateActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector,
      Provider<Picasso> picassoProvider,
      Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider) {  
    // These null checks run only when Java assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
    assert dmafAuthenticatedUserServiceProvider != null;
    this.dmafAuthenticatedUserServiceProvider = dmafAuthenticatedUserServiceProvider;
  }

  @Override
  public void injectMembers(FavourRateActivity instance) {
    // Rejects a null activity before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class members are injected before this class's own fields.
    supertypeInjector.injectMembers(instance);
    instance.picasso = picassoProvider.get();
    instance.dmafAuthenticatedUserService = dmafAuthenticatedUserServiceProvider.get();
  }

  /**
   * Factory used by the component to build this injector from the three dependencies.
   */
  public static MembersInjector<FavourRateActivity> create(
      MembersInjector<BaseActivity> supertypeInjector,
      Provider<Picasso> picassoProvider,
      Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider) {  
    return new FavourRateActivity_MembersInjector(supertypeInjector, picassoProvider, dmafAuthenticatedUserServiceProvider);
  }
}
