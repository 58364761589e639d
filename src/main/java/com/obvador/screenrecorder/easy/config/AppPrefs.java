/*
 * Static front end over one shared preferences store: each method maps a fixed key to a typed read
 * or write, so callers never handle keys. Getters supply their own defaults. The mark methods only
 * write false, and no method here sets those keys back to true.
 */
package com.obvador.screenrecorder.easy.config;

public class AppPrefs {
    private static PrefsBase store = new DefaultPrefs();

    public static void putString(String key, String value) {
        store.putString(key, value);
    }

    public static String getString(String key) {
        return store.getString(key, null);
    }

    public static void setRcFlag(boolean flag) {
        store.putBoolean("k_rc", flag);
    }

    public static boolean isFloatWindowShown() {
        return store.getBoolean("k_sfwwr", true);
    }

    public static void setFloatWindowShown(boolean flag) {
        store.putBoolean("k_sfwwr", flag);
    }

    public static void setLanguage(String language) {
        store.putString("k_alang", language);
    }

    public static String getLanguage(String defaultValue) {
        return store.getString("k_alang", defaultValue);
    }

    public static boolean shouldShowCoachGuide() {
        return store.getBoolean("k_shcg", true);
    }

    public static void markCoachGuideShown() {
        store.putBoolean("k_shcg", false);
    }

    public static void markFirstRunDone() {
        store.putBoolean("k_frp", false);
    }

    /**
     * Reads true until markFirstRunDone has stored false under the same key.
     */
    public static boolean isFirstRun() {
        return store.getBoolean("k_frp", true);
    }
}
