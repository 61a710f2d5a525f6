/*
 * Lets the component obtain the terms of use consent preference: get() takes the SharedPreferences
 * from its provider and hands them to DataModule.provideTermsOfUseConsent. Each call goes to the
 * module again, since nothing is kept here; a null result ends in a NullPointerException.
 */
package kx.domeafavour.app.data;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import kx.domeafavour.app.prefs.BooleanPreference;

/**
 * Supplies the terms of use consent preference.
 */
public final class DataModule_ProvideTermsOfUseConsentFactory implements Factory<BooleanPreference> {
  private final DataModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public DataModule_ProvideTermsOfUseConsentFactory(DataModule module, Provider<SharedPreferences> preferencesProvider) {  
    assert module != null;
    this.module = module;
    assert preferencesProvider != null;
    // Only active when assertions are enabled; a null provider otherwise fails on the first get().
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public BooleanPreference get() {  
    // Builds a BooleanPreference on the "termsOfUseConsent" key of the given preferences.
    BooleanPreference provided = module.provideTermsOfUseConsent(preferencesProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<BooleanPreference> create(DataModule module, Provider<SharedPreferences> preferencesProvider) {  
    return new DataModule_ProvideTermsOfUseConsentFactory(module, preferencesProvider);
  }

}
