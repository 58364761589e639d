/*
 * Lazily built singleton that forwards category, action and label calls to EventReporter with the
 * application context. Plain events go through reportLabeledEvent and valued ones through
 * reportValueEvent. Shorter overloads fill in an empty category, a null label or a logging flag of
 * true, and the dau and alive events are fixed category and action pairs.
 */
package com.obvador.screenrecorder.easy.report.analytics;

import android.content.Context;

import com.obvador.screenrecorder.easy.DuRecorderApplication;
import com.obvador.screenrecorder.easy.report.EventReporter;

public class AnalyticsTracker {

    private static AnalyticsTracker instance;

    private Context context;

    private AnalyticsTracker() {
        context = DuRecorderApplication.getAppContext();
    }

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            synchronized (AnalyticsTracker.class) {
                if (instance == null) {
                    instance = new AnalyticsTracker();
                }
            }
        }
        return instance;
    }

    public void reportEvent(String action) {
        // Empty category and null label, so this goes out as a plain event keyed by the action
        // alone.
        EventReporter.getInstance(context).reportLabeledEvent("", action, null);
    }

    public void reportEvent(String category, String action, String label) {
        reportEvent(category, action, label, false);
    }

    public void reportEvent(String category, String action, String label, boolean enableServer) {
        EventReporter.getInstance(context).reportLabeledEvent(category, action, label);
    }

    public void reportDau() {
        reportEvent("category_dau", "dau", null);
    }

    public void reportEventWithValue(String category, String action, String label,
            long value, boolean needLog) {
        // With needLog false, nothing is reported.
        if (needLog) {
            EventReporter.getInstance(context).reportValueEvent(category, action, label, value);
        }

    }

    public void reportAliveEvent() {
        reportEvent("category_alive", "alive", null);
    }

    public void reportEventWithValue(String category, String action,
            String label, long value) {
        reportEventWithValue(category, action, label, value, true);
    }

    public void reportEventWithValue(String category, String action, long value) {
        // A null label leaves the label field out of the JSON payload.
        reportEventWithValue(category, action, null, value);
    }
}
