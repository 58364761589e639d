// Stand-in for the service SDK's event tracker (obfuscated com.daldato.dxservice.core.b), behind
// report/EventReporter: logs the start and alive pings and each event under "DxTracker".
package com.daldato.dxservice.core;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

public final class b {
    private static final String TAG = "DxTracker";
    private static b instance;

    private final String packageName;
    private int mode;

    private b(Context context) {
        packageName = context.getPackageName();
    }

    public static synchronized b a(Context context) {
        if (instance == null) {
            instance = new b(context);
        }
        return instance;
    }

    /** The reporting mode the tracker runs in. */
    public void a(int mode) {
        this.mode = mode;
        Log.i(TAG, packageName + " mode " + mode);
    }

    public void a() {
        Log.i(TAG, packageName + " start");
    }

    public void b() {
        Log.i(TAG, packageName + " alive");
    }

    public void a(String key, String label, Number value) {
        Log.i(TAG, packageName + " event " + key + " " + label + "=" + value);
    }

    public void a(String key, int priority, JSONObject json) {
        a(key, priority, String.valueOf(json));
    }

    public void a(String key, int priority, String json) {
        Log.i(TAG, packageName + " event " + key + " (" + priority + ", mode " + mode + ") " + json);
    }
}
