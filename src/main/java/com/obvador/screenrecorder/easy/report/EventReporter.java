/*
 * Sends app events to the b instance that b.a returns for the application context, logging each
 * one first. Events with a label or a value are packed into a JSON payload under the fixed key
 * drec_json_v1. Unlabeled events go out as a plain key, label and number. reportAlive also calls
 * AnalyticsTracker, which routes its own events back through here.
 */
package com.obvador.screenrecorder.easy.report;

import android.content.Context;
import android.text.TextUtils;

import com.daldato.dxservice.core.b;
import com.obvador.screenrecorder.easy.report.analytics.AnalyticsTracker;
import com.obvador.screenrecorder.easy.utils.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class EventReporter {
    private static final String TAG = EventReporter.class.getSimpleName();

    private static EventReporter instance;

    private b tracker;

    private EventReporter(Context context) {
        // Taking the application context keeps the singleton from holding a passed-in activity.
        tracker = b.a(context.getApplicationContext());
        tracker.a(0);
    }

    /**
     * Only the first caller's context matters; later calls get the same instance whatever they
     * pass.
     */
    public static EventReporter getInstance(Context context) {
        synchronized (EventReporter.class) {
            if (instance == null) {
                instance = new EventReporter(context);
            }
        }
        return instance;
    }

    public void reportAlive() {
        tracker.b();
        AnalyticsTracker.getInstance().reportAliveEvent();
        Logger.log(TAG, "report RecordMaster alive()");
    }

    public void reportStart() {
        tracker.a();
        Logger.log(TAG, "report RecordMaster start()");
    }

    public void reportEvent(String key, String label, Number value) {
        Logger.log(TAG, "report event, key: " + key + ", contentKey: " + label + ", value: " + value);
        tracker.a(key, label, value);
    }

    public void reportJsonEvent(String key, JSONObject json) {
        Logger.log(TAG, "report event, key: " + key + ", data: " + json);
        tracker.a(key, 0, json);
    }

    public void reportLabeledEvent(String category, String action, String label) {
        // Without a label, the joined category and action become the label of a plain drec_v1
        // event with value 1, e.g. reportDau sends category_daudau.
        if (TextUtils.isEmpty(label)) {
            reportEvent("drec_v1", buildKey(category, action), 1);
        } else {
            JSONObject json = new JSONObject();
            try {
                json.put("ac", buildKey(category, action));
                json.put("label", label);
                Logger.log(TAG, "report event, key: drec_json_v1, json: " + json.toString());
            } catch (JSONException ignore) {
            }

            // Sent even if building the JSON threw, carrying whatever fields were set before the
            // error.
            tracker.a("drec_json_v1", 0, json.toString());
        }
    }

    public void reportValueEvent(String category, String action, String label, long value) {
        JSONObject json = new JSONObject();
        try {
            json.put("ac", buildKey(category, action));
            json.put("value", value);
            // value is always present, and label is added only when non-empty, e.g.
            // {"ac":"xy","value":5}.
            if (!TextUtils.isEmpty(label)) {
                json.put("label", label);
            }
            Logger.log(TAG, "report event, key: drec_json_v1, json: " + json.toString());
        } catch (JSONException ignore) {
        }

        tracker.a("drec_json_v1", 0, json.toString());
    }

    /**
     * No separator is inserted, so (ab, c) and (a, bc) give the same key.
     */
    private String buildKey(String category, String action) {
        return category + action;
    }
}
