/*
 * Each method makes one android.util.Log call at a fixed level and passes the tag and message
 * through unchanged; the names differ only in spelling. The forms that take a Throwable hand it to
 * Log.e, which appends its stack trace to the message.
 */
package com.obvador.screenrecorder.easy.utils;

import android.util.Log;

/**
 * The app's log helper, backed by android.util.Log: log/d/debug are debug level, i/info info,
 * w/warn/warning warnings, e/error/logError errors.
 */
public class Logger {

    public static void log(String tag, String msg) {
        // No level check or filtering is done here; whether debug lines appear is up to Log
        // itself.
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void warning(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
