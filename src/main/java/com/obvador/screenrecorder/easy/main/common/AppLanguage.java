/*
 * Maps the app's language display names to locale codes and back, reports the current language
 * from a string resource, and switches the locale of the application's Resources. Both lookups
 * scan the same table in order and fall back to English when nothing matches, so neither returns
 * null.
 */
package com.obvador.screenrecorder.easy.main.common;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.obvador.screenrecorder.easy.DuRecorderApplication;
import com.obvador.screenrecorder.easy.R;

import java.util.Locale;

public class AppLanguage {
    // Left is language name, right is code.
    public static final String[][] LANGUAGES = {
            {"English", "en"},
            {"Español", "es"},
            {"Português", "pt"},
            {"Bahasa Indonesia", "in"},
            {"繁體中文", "zh"},
    };

    public static String getCurrentLanguageName() {
        // The code read from resources is turned back into a display name, e.g. "pt" gives
        // "Português" and an unlisted code gives "English".
        String code = DuRecorderApplication.getAppContext().getResources().getString(R.string.durec_current_language);
        return toLanguageName(code);
    }

    public static void setLanguage(String languageName) {
        String code = toLanguageCode(languageName);
        Resources resources = DuRecorderApplication.getAppContext().getResources();
        Configuration configuration = resources.getConfiguration();
        // An unknown name has already become "en" in toLanguageCode, so the new locale is always
        // one of the table's codes.
        configuration.locale = new Locale(code);
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
    }

    private static String toLanguageCode(String languageName) {
        for (String[] pair : LANGUAGES) {
            if (TextUtils.equals(pair[0], languageName)) {
                return pair[1];
            }
        }
        return "en";
    }

    private static String toLanguageName(String languageCode) {
        for (String[] pair : LANGUAGES) {
            if (TextUtils.equals(pair[1], languageCode)) {
                return pair[0];
            }
        }
        return "English";
    }
}
