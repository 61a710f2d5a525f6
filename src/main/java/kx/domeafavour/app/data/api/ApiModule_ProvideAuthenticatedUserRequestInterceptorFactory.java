/*
 * Adapts the module's authenticated request interceptor method to a Dagger Factory. Each get()
 * takes an AccountManager and then the Application from their providers. It hands both to the
 * module and returns the interceptor the module builds. A null result becomes a
 * NullPointerException rather than reaching the caller.
 */
package kx.domeafavour.app.data.api;

import android.accounts.AccountManager;
import android.app.Application;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit.RequestInterceptor;

/**
 * Supplies the RequestInterceptor that adds the user's token to authenticated calls.
 */
public final class ApiModule_ProvideAuthenticatedUserRequestInterceptorFactory implements Factory<RequestInterceptor> {
  private final ApiModule module;

  private final Provider<AccountManager> accountManagerProvider;

  private final Provider<Application> applicationProvider;

  public ApiModule_ProvideAuthenticatedUserRequestInterceptorFactory(
      ApiModule module,
      Provider<AccountManager> accountManagerProvider,
      Provider<Application> applicationProvider) {  
    assert module != null;
    this.module = module;
    assert accountManagerProvider != null;
    this.accountManagerProvider = accountManagerProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public RequestInterceptor get() {  
    // Both providers are asked on every call, so any reuse of the account manager or the
    // application is decided by those providers, not here.
    RequestInterceptor provided = module.provideAuthenticatedUserRequestInterceptor(accountManagerProvider.get(), applicationProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * The arguments go to the constructor in the same order.
   */
  public static Factory<RequestInterceptor> create(
      ApiModule module,
      Provider<AccountManager> accountManagerProvider,
      Provider<Application> applicationProvider) {  
    return new ApiModule_ProvideAuthenticatedUserRequestInterceptorFactory(module, accountManagerProvider, applicationProvider);
  }

}
