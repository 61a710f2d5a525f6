/*
 * Adapts the module's endpoint method to a Dagger Factory that needs only the module. get()
 * returns the Endpoint the module gives, or throws NullPointerException if the module gives null.
 */
package kx.domeafavour.app.data.api;

import dagger.internal.Factory;

import retrofit.Endpoint;

/**
 * Supplies the Endpoint of the app's own API.
 */
public final class ApiModule_ProvideEndpointFactory implements Factory<Endpoint> {
  private final ApiModule module;

  public ApiModule_ProvideEndpointFactory(ApiModule module) {  
    // This is checked only when assertions are enabled.
    assert module != null;
    this.module = module;
  }

  @Override
  public Endpoint get() {  
    Endpoint provided = module.provideEndpoint();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Endpoint> create(ApiModule module) {  
    return new ApiModule_ProvideEndpointFactory(module);
  }

}
