/*
 * Adapts the module's anonymous request interceptor method to a Dagger Factory, so the graph can
 * get the interceptor through get() or build the factory through create().
 */
package kx.domeafavour.app.data.api;

import dagger.internal.Factory;

import retrofit.RequestInterceptor;

/**
 * Supplies the RequestInterceptor of the anonymous rest adapter.
 */
public final class ApiModule_ProvideAnonymousUserRequestInterceptorFactory implements Factory<RequestInterceptor> {
  private final ApiModule module;

  public ApiModule_ProvideAnonymousUserRequestInterceptorFactory(ApiModule module) {  
    // Assertions run only when enabled. Without them, a null module is not caught here and fails
    // later, at the first get().
    assert module != null;
    this.module = module;
  }

  @Override
  public RequestInterceptor get() {  
    RequestInterceptor provided = module.provideAnonymousUserRequestInterceptor();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RequestInterceptor> create(ApiModule module) {  
    return new ApiModule_ProvideAnonymousUserRequestInterceptorFactory(module);
  }

}
