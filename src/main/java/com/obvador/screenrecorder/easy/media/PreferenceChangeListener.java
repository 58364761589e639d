/*
 * Receives each change to the media profile preferences, together with its key.
 */
package com.obvador.screenrecorder.easy.media;

import android.content.SharedPreferences;

public interface PreferenceChangeListener {
    void onPreferenceChanged(SharedPreferences prefs, String key);
}
