/*
 * Collection of device helpers: reading and writing the system show-touches setting, caching
 * screen size, formatting durations and grouped numbers, and opening a store link. Screen size and
 * the number formatter live in static fields filled on first use. The formatter is rebuilt
 * whenever the app's current-language string resource changes. Store links first target one fixed
 * package and fall back to any resolving activity, with failure reported as RecorderException.
 */
package com.obvador.screenrecorder.easy.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.obvador.screenrecorder.easy.DuRecorderApplication;
import com.obvador.screenrecorder.easy.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class RecorderUtils {
    /**
     * Zero means not measured yet; each value is read once from the default display and then kept
     * for the life of the process.
     */
    private static int displayWidth = 0;
    private static int displayHeight = 0;
    private static DecimalFormat decimalFormat = null;
    private static String formatLanguage = null;
    private static int[] buffer = new int[10];

    private static Boolean touchesEnabled = null;

    public static boolean isShowTouches(Context context) {
        // A missing setting reads as 0, meaning off.
        return Settings.System.getInt(context.getContentResolver(),
                "show_touches", 0) != 0;
    }

    public static void setShowTouches(Context context, boolean enable) {
        // From API 23, writing system settings needs the write-settings grant, checked with
        // canWrite; without it the call does nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(context)) {
                try {
                    Settings.System.putInt(context.getContentResolver(),
                            "show_touches", enable ? 1 : 0);
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                }
            }
        } else {
            Settings.System.putInt(context.getContentResolver(),
                    "show_touches", enable ? 1 : 0);
        }
    }

    public static int getScreenWidth() {
        if (displayWidth == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager)
                    DuRecorderApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            displayWidth = dm.widthPixels;
        }
        return displayWidth;
    }

    public static int getScreenHeight() {
        if (displayHeight == 0) {
            DisplayMetrics dm = new DisplayMetrics();
            WindowManager windowManager = (WindowManager)
                    DuRecorderApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getMetrics(dm);
            displayHeight = dm.heightPixels;
        }
        return displayHeight;
    }

    /**
     * duration is in seconds, and hours appear only when nonzero, e.g. 65 gives 01:05 and 3725
     * gives 01:02:05. Hours of 100 or more print in full.
     */
    public static String formatDuration(long duration) {
        long hour = duration / 3600;
        long min = (duration / 60) % 60;
        long sec = duration % 60;

        StringBuilder stringBuilder = new StringBuilder();
        if (hour > 0) {
            if (hour < 10) {
                stringBuilder.append('0');
            }
            stringBuilder.append(hour).append(':');
        }

        if (min < 10) {
            stringBuilder.append('0');
        }
        stringBuilder.append(min).append(':');

        if (sec < 10) {
            stringBuilder.append('0');
        }
        stringBuilder.append(sec);

        return stringBuilder.toString();
    }

    public static String formatNumber(long number) {
        Context context = DuRecorderApplication.getAppContext();
        String currentLanguage = context.getString(R.string.durec_current_language);
        // formatLanguage starts null, so the first call always builds a formatter; later calls
        // rebuild it only when the resource value differs.
        if (formatLanguage == null || !TextUtils.equals(currentLanguage, formatLanguage)) {
            Logger.log("DuRecorderUtils",
                    "[formatNumberWithDelimiter] language changed from " + formatLanguage
                            + " to " + currentLanguage);
            decimalFormat = null;
            formatLanguage = currentLanguage;
        }
        if (decimalFormat == null) {
            // The language string is used directly as a Locale language code, which decides the
            // grouping separator for "#,###", e.g. 1234567 prints as 1,234,567 where that
            // separator is a comma.
            decimalFormat = new DecimalFormat("#,###", new DecimalFormatSymbols(
                    new Locale(formatLanguage)));
        }
        return decimalFormat.format(number);
    }

    /**
     * marketUri is a full URI. This first targets the Play Store package, and any failure falls back
     * to whichever app can handle the URI.
     */
    public static void openPlayStore(Context context, String marketUri) throws RecorderException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri));
        // NEW_TASK is required because the context may not be an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setPackage("com.android.vending");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            openPlayStoreIntent(context, marketUri);
        }
    }

    public static void openPlayStoreIntent(Context context, String marketUri) throws RecorderException {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(marketUri));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PackageManager pm = context.getPackageManager();
        // When no activity resolves the URI, a RecorderException is thrown instead of letting the
        // app crash.
        ResolveInfo resolveInfo = pm.resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (resolveInfo == null) {
            throw new RecorderException("no play");
        }

        // A resolved package of "android" means resolution returned the system chooser because
        // several apps match, so the first matching app is picked directly.
        if ("android".equals(resolveInfo.activityInfo.packageName)) {
            List<ResolveInfo> info = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            String packageName = info.get(0).activityInfo.packageName;
            intent.setPackage(packageName);
        }

        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException activityNotFoundException) {
            throw new RecorderException("No Activity found to handle Intent");
        }
    }

}
