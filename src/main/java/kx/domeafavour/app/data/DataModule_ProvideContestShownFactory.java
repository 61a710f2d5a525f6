/*
 * Lets the component obtain the contest shown preference: get() takes the current
 * SharedPreferences from its provider and hands it to DataModule.provideContestShown. The factory
 * keeps no instance, so each get() builds a new BooleanPreference; a null from the module ends in
 * a NullPointerException.
 */
package kx.domeafavour.app.data;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import kx.domeafavour.app.prefs.BooleanPreference;

/**
 * Supplies the contest shown preference.
 */
public final class DataModule_ProvideContestShownFactory implements Factory<BooleanPreference> {
  private final DataModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public DataModule_ProvideContestShownFactory(DataModule module, Provider<SharedPreferences> preferencesProvider) {  
    assert module != null;
    this.module = module;
    // Only active when assertions are enabled; a null provider otherwise fails on the first get().
    assert preferencesProvider != null;
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public BooleanPreference get() {  
    // The provider is asked on every call, so the preferences arrive already scoped or not by
    // whatever supplies them.
    BooleanPreference provided = module.provideContestShown(preferencesProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<BooleanPreference> create(DataModule module, Provider<SharedPreferences> preferencesProvider) {  
    return new DataModule_ProvideContestShownFactory(module, preferencesProvider);
  }

}
