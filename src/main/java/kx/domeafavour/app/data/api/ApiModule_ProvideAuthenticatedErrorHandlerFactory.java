/*
 * Adapts the module's authenticated error handler method to a Dagger Factory. Each get() asks the
 * Application provider for the application, passes it to the module and returns the handler,
 * refusing null.
 */
package kx.domeafavour.app.data.api;

import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit.ErrorHandler;

/**
 * Supplies the ErrorHandler of the authenticated rest adapter.
 */
public final class ApiModule_ProvideAuthenticatedErrorHandlerFactory implements Factory<ErrorHandler> {
  private final ApiModule module;

  private final Provider<Application> applicationProvider;

  public ApiModule_ProvideAuthenticatedErrorHandlerFactory(ApiModule module, Provider<Application> applicationProvider) {  
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ErrorHandler get() {  
    // The application is looked up through its provider at each call rather than stored, so the
    // constructor never calls the provider.
    ErrorHandler provided = module.provideAuthenticatedErrorHandler(applicationProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ErrorHandler> create(ApiModule module, Provider<Application> applicationProvider) {  
    return new ApiModule_ProvideAuthenticatedErrorHandlerFactory(module, applicationProvider);
  }

}
