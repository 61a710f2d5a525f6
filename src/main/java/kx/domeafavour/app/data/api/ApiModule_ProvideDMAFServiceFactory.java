/*
 * Supplies a DMAFService by taking one DMAFAnonymousUserService and one
 * DMAFAuthenticatedUserService from their providers and handing both to
 * ApiModule.provideDMAFService, which decides what to return from them. The factory only wires
 * these calls and rejects a null result.
 */
package kx.domeafavour.app.data.api;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ApiModule_ProvideDMAFServiceFactory implements Factory<DMAFService> {
  private final ApiModule module;

  private final Provider<DMAFAnonymousUserService> anonymousUserServiceProvider;

  private final Provider<DMAFAuthenticatedUserService> authenticatedUserServiceProvider;

  public ApiModule_ProvideDMAFServiceFactory(
      ApiModule module,
      Provider<DMAFAnonymousUserService> anonymousUserServiceProvider,
      Provider<DMAFAuthenticatedUserService> authenticatedUserServiceProvider) {  
    assert module != null;
    this.module = module;
    assert anonymousUserServiceProvider != null;
    this.anonymousUserServiceProvider = anonymousUserServiceProvider;
    assert authenticatedUserServiceProvider != null;
    this.authenticatedUserServiceProvider = authenticatedUserServiceProvider;
  }

  @Override
  public DMAFService get() {  
    // Both services are fetched on every call, even when the module method returns something built
    // from only one of them.
    DMAFService provided = module.provideDMAFService(anonymousUserServiceProvider.get(), authenticatedUserServiceProvider.get());
    // A null from the module becomes a NullPointerException here rather than flowing on to
    // injection sites.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DMAFService> create(
      ApiModule module,
      Provider<DMAFAnonymousUserService> anonymousUserServiceProvider,
      Provider<DMAFAuthenticatedUserService> authenticatedUserServiceProvider) {  
    // Returns a new instance per call, so two calls give two separate factories over the same
    // providers.
    return new ApiModule_ProvideDMAFServiceFactory(module, anonymousUserServiceProvider, authenticatedUserServiceProvider);
  }

}
