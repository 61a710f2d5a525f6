/*
 * Lets the component obtain the anonymous RestAdapter: get() draws the endpoint, client,
 * converter, interceptor, error handler and log level from six providers and passes them to
 * ApiModule.provideAnonymousRestAdapter. Nothing is cached here, so each get() asks every provider
 * again and builds a new adapter; a null result ends in a NullPointerException.
 */
package kx.domeafavour.app.data.api;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit.Endpoint;
import retrofit.ErrorHandler;
import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RestAdapter.LogLevel;
import retrofit.client.Client;
import retrofit.converter.GsonConverter;

/**
 * Supplies the RestAdapter for calls without a login, built by the module from six injected parts.
 */
public final class ApiModule_ProvideAnonymousRestAdapterFactory implements Factory<RestAdapter> {
  private final ApiModule module;

  private final Provider<Endpoint> endpointProvider;

  private final Provider<Client> clientProvider;

  private final Provider<GsonConverter> gsonConverterProvider;

  /**
   * Feeds the unqualified RequestInterceptor, which ApiModule binds to RequestInterceptor.NONE.
   */
  private final Provider<RequestInterceptor> requestInterceptorProvider;

  /**
   * Feeds the unqualified ErrorHandler, the one that lets a 401 pass as a plain RetrofitError.
   */
  private final Provider<ErrorHandler> errorHandlerProvider;

  private final Provider<LogLevel> logLevelProvider;

  public ApiModule_ProvideAnonymousRestAdapterFactory(
      ApiModule module,
      Provider<Endpoint> endpointProvider,
      Provider<Client> clientProvider,
      Provider<GsonConverter> gsonConverterProvider,
      Provider<RequestInterceptor> requestInterceptorProvider,
      Provider<ErrorHandler> errorHandlerProvider,
      Provider<LogLevel> logLevelProvider) {  
    // These asserts run only when assertions are enabled; a null provider otherwise surfaces as a
    // NullPointerException in get().
    assert module != null;
    this.module = module;
    assert endpointProvider != null;
    this.endpointProvider = endpointProvider;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert gsonConverterProvider != null;
    this.gsonConverterProvider = gsonConverterProvider;
    assert requestInterceptorProvider != null;
    this.requestInterceptorProvider = requestInterceptorProvider;
    assert errorHandlerProvider != null;
    this.errorHandlerProvider = errorHandlerProvider;
    assert logLevelProvider != null;
    this.logLevelProvider = logLevelProvider;
  }

  @Override
  public RestAdapter get() {  
    // Arguments go in the order the module method declares them, endpoint first and log level
    // last, and each provider is asked once per call.
    RestAdapter provided = module.provideAnonymousRestAdapter(endpointProvider.get(), clientProvider.get(), gsonConverterProvider.get(), requestInterceptorProvider.get(), errorHandlerProvider.get(), logLevelProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RestAdapter> create(
      ApiModule module,
      Provider<Endpoint> endpointProvider,
      Provider<Client> clientProvider,
      Provider<GsonConverter> gsonConverterProvider,
      Provider<RequestInterceptor> requestInterceptorProvider,
      Provider<ErrorHandler> errorHandlerProvider,
      Provider<LogLevel> logLevelProvider) {  
    // create() adds nothing beyond the constructor; it only returns the new factory as a
    // Factory<RestAdapter>.
    return new ApiModule_ProvideAnonymousRestAdapterFactory(module, endpointProvider, clientProvider, gsonConverterProvider, requestInterceptorProvider, errorHandlerProvider, logLevelProvider);
  }

}
