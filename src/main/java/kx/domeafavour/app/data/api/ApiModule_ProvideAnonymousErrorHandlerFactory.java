/*
 * Lets the component obtain the error handler of the anonymous rest adapter: get() takes the
 * AccountManager from its provider and passes it to ApiModule.provideAnonymousErrorHandler. The
 * factory keeps no handler, so each get() builds a new one; a null result ends in a
 * NullPointerException.
 */
package kx.domeafavour.app.data.api;

import android.accounts.AccountManager;

import dagger.internal.Factory;

import javax.inject.Provider;

import retrofit.ErrorHandler;

/**
 * Supplies the ErrorHandler of the anonymous rest adapter.
 */
public final class ApiModule_ProvideAnonymousErrorHandlerFactory implements Factory<ErrorHandler> {
  private final ApiModule module;

  private final Provider<AccountManager> accountManagerProvider;

  public ApiModule_ProvideAnonymousErrorHandlerFactory(ApiModule module, Provider<AccountManager> accountManagerProvider) {  
    assert module != null;
    this.module = module;
    // Checked only when assertions are enabled; otherwise a null provider fails at get().
    assert accountManagerProvider != null;
    this.accountManagerProvider = accountManagerProvider;
  }

  @Override
  public ErrorHandler get() {  
    // The AccountManager is fetched on every call, even though the handler it builds only inspects
    // the error it is given.
    ErrorHandler provided = module.provideAnonymousErrorHandler(accountManagerProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ErrorHandler> create(ApiModule module, Provider<AccountManager> accountManagerProvider) {  
    return new ApiModule_ProvideAnonymousErrorHandlerFactory(module, accountManagerProvider);
  }

}
