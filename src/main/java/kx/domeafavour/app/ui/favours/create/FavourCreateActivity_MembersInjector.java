/*
 * Fills the injected fields of a FavourCreateActivity from providers. injectMembers runs the
 * BaseActivity injector first. It then takes one value from each of the four providers and assigns
 * it to the matching field. create builds the injector from the same five dependencies that the
 * constructor stores.
 */
package kx.domeafavour.app.ui.favours.create;

import android.graphics.Typeface;

import com.squareup.picasso.Picasso;

import dagger.MembersInjector;

import javax.inject.Provider;

import kx.domeafavour.app.data.api.DMAFAuthenticatedUserService;
import kx.domeafavour.app.data.api.GoogleMapsApiService;
import kx.domeafavour.app.ui.BaseActivity;

public final class FavourCreateActivity_MembersInjector implements MembersInjector<FavourCreateActivity> {
  private final MembersInjector<BaseActivity> supertypeInjector;
  private final Provider<GoogleMapsApiService> googleMapsApiServiceProvider;
  private final Provider<Typeface> typeFaceButtonProvider;
  private final Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider;
  private final Provider<Picasso> picassoProvider;

  public FavourCreateActivity_MembersInjector(MembersInjector<BaseActivity> supertypeInjector, Provider<GoogleMapsApiService> googleMapsApiServiceProvider, Provider<Typeface> typeFaceButtonProvider, Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider, Provider<Picasso> picassoProvider) {  
    // These assert checks run only when assertions are enabled. Otherwise a null provider is
    // stored and fails later, in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert googleMapsApiServiceProvider != null;
    this.googleMapsApiServiceProvider = googleMapsApiServiceProvider;
    assert typeFaceButtonProvider != null;
    this.typeFaceButtonProvider = typeFaceButtonProvider;
    assert dmafAuthenticatedUserServiceProvider != null;
    this.dmafAuthenticatedUserServiceProvider = dmafAuthenticatedUserServiceProvider;
    assert picassoProvider != null;
    this.picassoProvider = picassoProvider;
  }

  @Override
  public void injectMembers(FavourCreateActivity instance) {
    // A null instance fails at once with a clear message, before the supertype injector or any
    // provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Supertype fields are filled first, so BaseActivity's injected state is in place before this
    // class's fields are set.
    supertypeInjector.injectMembers(instance);
    // get() is called on every injection. Whether each call returns a shared or a fresh object
    // depends on how the provider is bound.
    instance.googleMapsApiService = googleMapsApiServiceProvider.get();
    instance.typeFaceButton = typeFaceButtonProvider.get();
    instance.dmafAuthenticatedUserService = dmafAuthenticatedUserServiceProvider.get();
    instance.picasso = picassoProvider.get();
  }

  /**
   * A static factory that passes all five dependencies to the constructor, with the same null
   * assertions.
   */
  public static MembersInjector<FavourCreateActivity> create(MembersInjector<BaseActivity> supertypeInjector, Provider<GoogleMapsApiService> googleMapsApiServiceProvider, Provider<Typeface> typeFaceButtonProvider, Provider<DMAFAuthenticatedUserService> dmafAuthenticatedUserServiceProvider, Provider<Picasso> picassoProvider) {  
      return new FavourCreateActivity_MembersInjector(supertypeInjector, googleMapsApiServiceProvider, typeFaceButtonProvider, dmafAuthenticatedUserServiceProvider, picassoProvider);
  }
}
