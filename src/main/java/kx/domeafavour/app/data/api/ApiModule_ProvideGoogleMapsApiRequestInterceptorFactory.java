/*
 * Adapts the module's Google Maps API request interceptor method to a Dagger Factory; the module
 * is its only dependency.
 */
package kx.domeafavour.app.data.api;

import dagger.internal.Factory;

import retrofit.RequestInterceptor;

/**
 * Supplies the RequestInterceptor of the Google Maps API rest adapter.
 */
public final class ApiModule_ProvideGoogleMapsApiRequestInterceptorFactory implements Factory<RequestInterceptor> {
  private final ApiModule module;

  public ApiModule_ProvideGoogleMapsApiRequestInterceptorFactory(ApiModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public RequestInterceptor get() {  
    // The module is asked again at each get(). A null interceptor is turned into a
    // NullPointerException with a fixed message instead of being returned.
    RequestInterceptor provided = module.provideGoogleMapsApiRequestInterceptor();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RequestInterceptor> create(ApiModule module) {  
    return new ApiModule_ProvideGoogleMapsApiRequestInterceptorFactory(module);
  }

}
