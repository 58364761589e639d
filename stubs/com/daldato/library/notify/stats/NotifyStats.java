// Stand-in for the push SDK's statistics (com.daldato.library.notify.stats.NotifyStats): counts each report
// per item and logs it under "NotifyStats".
package com.daldato.library.notify.stats;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class NotifyStats {
    private static final String TAG = "NotifyStats";
    private static final Map<String, Integer> counts = new HashMap<>();

    public static void reportClick(String id) {
        record("click", id);
    }

    public static void reportAction(String id, String name) {
        record("action " + name, id);
    }

    public static void reportShow(String id, String type) {
        record("show " + type, id);
    }

    public static void reportDialogOpen(String id) {
        record("dialog_open", id);
    }

    private static synchronized void record(String event, String id) {
        String key = event + ": " + id;
        Integer count = counts.get(key);
        count = count == null ? 1 : count + 1;
        counts.put(key, count);
        Log.i(TAG, key + " (" + count + ")");
    }
}
