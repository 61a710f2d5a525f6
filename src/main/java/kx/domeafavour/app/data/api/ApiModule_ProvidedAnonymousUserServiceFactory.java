/*
 * Adapts the module's providedAnonymousUserService method to a Dagger Factory. get() takes a
 * RestAdapter from its provider, has the module create the anonymous user service from it and
 * returns it, never null.
 */
package kx.domeafavour.app.data.api;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit.RestAdapter;

/**
 * Creates the anonymous user service from the anonymous rest adapter.
 */
public final class ApiModule_ProvidedAnonymousUserServiceFactory implements Factory<DMAFAnonymousUserService> {
  private final ApiModule module;

  private final Provider<RestAdapter> restAdapterProvider;

  public ApiModule_ProvidedAnonymousUserServiceFactory(ApiModule module, Provider<RestAdapter> restAdapterProvider) {  
    assert module != null;
    this.module = module;
    assert restAdapterProvider != null;
    this.restAdapterProvider = restAdapterProvider;
  }

  @Override
  public DMAFAnonymousUserService get() {  
    // The provider is queried at each get(), so this factory holds no adapter of its own. The
    // wiring decides which RestAdapter the service is built on.
    DMAFAnonymousUserService provided = module.providedAnonymousUserService(restAdapterProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DMAFAnonymousUserService> create(ApiModule module, Provider<RestAdapter> restAdapterProvider) {  
    return new ApiModule_ProvidedAnonymousUserServiceFactory(module, restAdapterProvider);
  }

}
