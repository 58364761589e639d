// Stand-in for the analytics agent (obfuscated com.a.a.a_2): keeps the app key, channel, switches and
// properties the app sets, and the page sessions (resume/pause), logging each under "Analytics".
package com.a.a;

import android.content.Context;
import android.util.Log;

import java.util.LinkedHashMap;
import java.util.Map;

public final class a_2 {
    private static final String TAG = "Analytics";
    private static final Map<String, Object> settings = new LinkedHashMap<>();
    private static final Map<String, Long> sessions = new LinkedHashMap<>();

    /** Start with the app key. */
    public static void a(Context context, String appKey) {
        set("appKey", appKey);
    }

    /** The distribution channel. */
    public static void a(String channel) {
        set("channel", channel);
    }

    // Four on/off switches of the agent, known only by their letters.
    public static void a(boolean on) {
        set("switch a", on);
    }

    public static void b(boolean on) {
        set("switch b", on);
    }

    public static void c(boolean on) {
        set("switch c", on);
    }

    public static void d(boolean on) {
        set("switch d", on);
    }

    /** A custom property. */
    public static void a(String key, String value) {
        set("property " + key, value);
    }

    /** A page comes to the front. */
    public static synchronized void a(Context page) {
        sessions.put(page.getClass().getName(), System.currentTimeMillis());
        Log.i(TAG, "resume " + page.getClass().getName());
    }

    /** A page leaves the front: logs how long it stayed. */
    public static synchronized void b(Context page) {
        Long start = sessions.remove(page.getClass().getName());
        long stay = start == null ? 0 : System.currentTimeMillis() - start;
        Log.i(TAG, "pause " + page.getClass().getName() + " after " + stay + " ms");
    }

    private static synchronized void set(String name, Object value) {
        settings.put(name, value);
        Log.i(TAG, name + " = " + value);
    }
}
