/*
 * Produces the RestAdapter for Google Maps API requests by passing a client, a Gson converter, a
 * request interceptor and a log level to ApiModule.provideGoogleMapsApiRestAdapter. Unlike the
 * authenticated adapter factory, it passes no Endpoint or ErrorHandler provider, so the module
 * method gets neither from its arguments.
 */
package kx.domeafavour.app.data.api;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.RestAdapter.LogLevel;
import retrofit.client.Client;
import retrofit.converter.GsonConverter;

public final class ApiModule_ProvideGoogleMapsApiRestAdapterFactory implements Factory<RestAdapter> {
  private final ApiModule module;

  private final Provider<Client> clientProvider;

  private final Provider<GsonConverter> gsonConverterProvider;

  private final Provider<RequestInterceptor> requestInterceptorProvider;

  private final Provider<LogLevel> logLevelProvider;

  public ApiModule_ProvideGoogleMapsApiRestAdapterFactory(
      ApiModule module,
      Provider<Client> clientProvider,
      Provider<GsonConverter> gsonConverterProvider,
      Provider<RequestInterceptor> requestInterceptorProvider,
      Provider<LogLevel> logLevelProvider) {  
    // These checks apply only with assertions enabled; a null provider otherwise shows up on the
    // first get call.
    assert module != null;
    this.module = module;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert gsonConverterProvider != null;
    this.gsonConverterProvider = gsonConverterProvider;
    assert requestInterceptorProvider != null;
    this.requestInterceptorProvider = requestInterceptorProvider;
    assert logLevelProvider != null;
    this.logLevelProvider = logLevelProvider;
  }

  @Override
  public RestAdapter get() {  
    // Each call builds a fresh adapter from freshly provided arguments; any sharing has to come
    // from the scope around this factory.
    RestAdapter provided = module.provideGoogleMapsApiRestAdapter(clientProvider.get(), gsonConverterProvider.get(), requestInterceptorProvider.get(), logLevelProvider.get());
    // Enforces the non-nullable contract so that a missing adapter fails here with a message that
    // names the cause.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RestAdapter> create(
      ApiModule module,
      Provider<Client> clientProvider,
      Provider<GsonConverter> gsonConverterProvider,
      Provider<RequestInterceptor> requestInterceptorProvider,
      Provider<LogLevel> logLevelProvider) {  
    return new ApiModule_ProvideGoogleMapsApiRestAdapterFactory(module, clientProvider, gsonConverterProvider, requestInterceptorProvider, logLevelProvider);
  }

}
