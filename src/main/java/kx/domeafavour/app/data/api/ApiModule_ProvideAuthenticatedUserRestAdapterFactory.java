/*
 * Builds the RestAdapter for authenticated user calls as a Dagger Factory: each get call pulls an
 * endpoint, client, Gson converter, request interceptor, error handler and log level from their
 * providers and passes them to ApiModule.provideAuthenticatedUserRestAdapter. The factory stores
 * nothing besides the module and the providers, so whether adapters or their parts are reused
 * depends on how those providers are scoped.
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

public final class ApiModule_ProvideAuthenticatedUserRestAdapterFactory implements Factory<RestAdapter> {
  private final ApiModule module;

  private final Provider<Endpoint> endpointProvider;

  private final Provider<Client> clientProvider;

  private final Provider<GsonConverter> gsonConverterProvider;

  private final Provider<RequestInterceptor> requestInterceptorProvider;

  private final Provider<ErrorHandler> errorHandlerProvider;

  private final Provider<LogLevel> logLevelProvider;

  public ApiModule_ProvideAuthenticatedUserRestAdapterFactory(
      ApiModule module,
      Provider<Endpoint> endpointProvider,
      Provider<Client> clientProvider,
      Provider<GsonConverter> gsonConverterProvider,
      Provider<RequestInterceptor> requestInterceptorProvider,
      Provider<ErrorHandler> errorHandlerProvider,
      Provider<LogLevel> logLevelProvider) {  
    // These asserts run only when the JVM has assertions enabled; otherwise a null provider is
    // stored and fails later with a NullPointerException inside get.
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
    // Java evaluates the arguments left to right, so the endpoint provider is asked first and the
    // log level provider last, all before the module method runs.
    RestAdapter provided = module.provideAuthenticatedUserRestAdapter(endpointProvider.get(), clientProvider.get(), gsonConverterProvider.get(), requestInterceptorProvider.get(), errorHandlerProvider.get(), logLevelProvider.get());
    // The module method is not marked nullable, so a null adapter is stopped here with a clear
    // message instead of reaching the code that injects it.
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
    // Each call returns a new factory over the same module and providers; no check runs beyond the
    // constructor asserts.
    return new ApiModule_ProvideAuthenticatedUserRestAdapterFactory(module, endpointProvider, clientProvider, gsonConverterProvider, requestInterceptorProvider, errorHandlerProvider, logLevelProvider);
  }

}
