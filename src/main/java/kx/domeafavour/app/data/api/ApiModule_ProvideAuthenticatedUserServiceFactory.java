/*
 * Adapts the module's authenticated user service method to a Dagger Factory. get() takes a
 * RestAdapter from its provider, lets the module create the service from it and returns the
 * service.
 */
package kx.domeafavour.app.data.api;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit.RestAdapter;

/**
 * Creates the authenticated user service from the authenticated rest adapter.
 */
public final class ApiModule_ProvideAuthenticatedUserServiceFactory implements Factory<DMAFAuthenticatedUserService> {
  private final ApiModule module;

  private final Provider<RestAdapter> restAdapterProvider;

  public ApiModule_ProvideAuthenticatedUserServiceFactory(ApiModule module, Provider<RestAdapter> restAdapterProvider) {  
    assert module != null;
    this.module = module;
    assert restAdapterProvider != null;
    this.restAdapterProvider = restAdapterProvider;
  }

  @Override
  public DMAFAuthenticatedUserService get() {  
    // Which RestAdapter arrives depends on how restAdapterProvider was wired; this class passes on
    // exactly what the provider returns.
    DMAFAuthenticatedUserService provided = module.provideAuthenticatedUserService(restAdapterProvider.get());
    // A null service is rejected here, so callers never receive null.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DMAFAuthenticatedUserService> create(ApiModule module, Provider<RestAdapter> restAdapterProvider) {  
    return new ApiModule_ProvideAuthenticatedUserServiceFactory(module, restAdapterProvider);
  }

}
