/*
 * Every method ends in one of two Toast.makeText calls with LENGTH_SHORT, one taking a string
 * resource id and one taking text. The other names only forward to these two, and showError looks
 * the same as show.
 */
package com.obvador.screenrecorder.easy.ui;

import android.content.Context;
import android.widget.Toast;

import com.obvador.screenrecorder.easy.DuRecorderApplication;

/**
 * Short toasts, from the main thread. The forms without a Context use the application context.
 */
public class ToastHelper {

    public static void show(int textRes) {
        // Uses the application context, so callers without an Activity can still show a toast.
        show(DuRecorderApplication.getAppContext(), textRes);
    }

    public static void show(String text) {
        show(DuRecorderApplication.getAppContext(), text);
    }

    public static void show(Context context, int textRes) {
        Toast.makeText(context, textRes, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int textRes) {
        show(textRes);
    }

    public static void showToast(Context context, int textRes) {
        show(context, textRes);
    }

    public static void showText(Context context, String text) {
        show(context, text);
    }

    public static void showTextRes(Context context, int textRes) {
        show(context, textRes);
    }

    public static void showError(int textRes) {
        show(textRes);
    }
}
