/*
 * Lets the component obtain the AccountManager: each get() calls AppModule.provideAccountManager
 * again and keeps nothing itself, and a null result ends in a NullPointerException. create() wraps
 * a module in a new factory.
 */
package kx.domeafavour.app;

import android.accounts.AccountManager;

import dagger.internal.Factory;

/**
 * Supplies the AccountManager for the module's App.
 */
public final class AppModule_ProvideAccountManagerFactory implements Factory<AccountManager> {
  private final AppModule module;

  public AppModule_ProvideAccountManagerFactory(AppModule module) {  
    // Java asserts only run when assertions are enabled; otherwise a null module surfaces later as
    // a NullPointerException in get().
    assert module != null;
    this.module = module;
  }

  @Override
  public AccountManager get() {  
    AccountManager provided = module.provideAccountManager();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<AccountManager> create(AppModule module) {  
    return new AppModule_ProvideAccountManagerFactory(module);
  }

}
