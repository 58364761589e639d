/*
 * Concrete preferences source that opens one private preferences file by name from the application
 * context; the base class caches it.
 */
package com.obvador.screenrecorder.easy.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.obvador.screenrecorder.easy.DuRecorderApplication;

final class DefaultPrefs extends PrefsBase {
    @Override
    protected SharedPreferences getPreferences() {
        return DuRecorderApplication.getAppContext()
                .getSharedPreferences("sp_durecorder", Context.MODE_PRIVATE);
    }
}
