/*
 * Typed key-value access over SharedPreferences supplied by a subclass. Every read and write goes
 * through getPrefs, which caches the instance unless shouldCache returns false. Writes use apply,
 * so memory updates at once and disk is written later without blocking.
 */
package com.obvador.screenrecorder.easy.config;

import android.content.SharedPreferences;

public abstract class PrefsBase {
    private SharedPreferences prefs;

    protected abstract SharedPreferences getPreferences();

    protected boolean shouldCache() {
        return true;
    }

    private SharedPreferences getPrefs() {
        // With caching off, any held instance is dropped, so switching caching back on reloads it.
        if (!shouldCache()) {
            prefs = null;
            return getPreferences();
        }

        if (prefs == null) {
            prefs = getPreferences();
        }
        return prefs;
    }

    public String getString(String key, String defaultValue) {
        return getPrefs().getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        getPrefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public void putBoolean(String key, boolean value) {
        getPrefs().edit().putBoolean(key, value).apply();
    }
}
