/*
 * Lets the component obtain the registered device id preference: get() takes the SharedPreferences
 * from its provider and passes them to DataModule.provideRegisteredDeviceId. Each get() calls the
 * module anew, since the factory keeps nothing, and a null result ends in a NullPointerException.
 */
package kx.domeafavour.app.data;

import android.content.SharedPreferences;

import dagger.internal.Factory;

import javax.inject.Provider;

import kx.domeafavour.app.prefs.StringPreference;

/**
 * Supplies the registered device id preference.
 */
public final class DataModule_ProvideRegisteredDeviceIdFactory implements Factory<StringPreference> {
  private final DataModule module;

  private final Provider<SharedPreferences> preferencesProvider;

  public DataModule_ProvideRegisteredDeviceIdFactory(DataModule module, Provider<SharedPreferences> preferencesProvider) {  
    assert module != null;
    this.module = module;
    assert preferencesProvider != null;
    // Only checked with assertions enabled; a null provider otherwise fails on the first get().
    this.preferencesProvider = preferencesProvider;
  }

  @Override
  public StringPreference get() {  
    // Yields a StringPreference bound to the "registeredDeviceId" key of the given preferences.
    StringPreference provided = module.provideRegisteredDeviceId(preferencesProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<StringPreference> create(DataModule module, Provider<SharedPreferences> preferencesProvider) {  
    return new DataModule_ProvideRegisteredDeviceIdFactory(module, preferencesProvider);
  }

}
