/*
 * Adapts the module's provideGooglePlacesService method to a Dagger Factory that yields a
 * GoogleMapsApiService. get() pulls a RestAdapter from its provider and lets the module create the
 * service from it.
 */
package kx.domeafavour.app.data.api;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit.RestAdapter;

/**
 * Creates the Google Maps API service from its rest adapter.
 */
public final class ApiModule_ProvideGooglePlacesServiceFactory implements Factory<GoogleMapsApiService> {
  private final ApiModule module;

  private final Provider<RestAdapter> restAdapterProvider;

  public ApiModule_ProvideGooglePlacesServiceFactory(ApiModule module, Provider<RestAdapter> restAdapterProvider) {  
    assert module != null;
    this.module = module;
    assert restAdapterProvider != null;
    this.restAdapterProvider = restAdapterProvider;
  }

  @Override
  public GoogleMapsApiService get() {  
    // The RestAdapter passed in is whatever restAdapterProvider was wired to, and it is fetched
    // anew on each call.
    GoogleMapsApiService provided = module.provideGooglePlacesService(restAdapterProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<GoogleMapsApiService> create(ApiModule module, Provider<RestAdapter> restAdapterProvider) {  
    return new ApiModule_ProvideGooglePlacesServiceFactory(module, restAdapterProvider);
  }

}
