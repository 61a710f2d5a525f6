package kx.domeafavour.app.prefs;

import android.content.SharedPreferences;

/**
 * One boolean value in SharedPreferences under a fixed key, false while unset.
 */
public class BooleanPreference {
    private final SharedPreferences preferences;
    private final String key;

    public BooleanPreference(SharedPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;
    }

    public boolean get() {
        return preferences.getBoolean(key, false);
    }

    public void set(boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }
}
