// Stand-in for the service SDK's endpoint registry (obfuscated com.daldato.dxservice.core.f): keeps the
// endpoint URLs by name and the server environment that config/ServerConfig registers. The system property
// "dxservice.endpoint.NAME" (e.g. dxservice.endpoint.feedback) points an endpoint at another URL.
package com.daldato.dxservice.core;

import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class f {
    private static final Map<String, String> endpoints = new HashMap<>();
    private static String environment;

    /** Registers the endpoint URLs by name. */
    public static synchronized void a(Map<String, String> urls) {
        endpoints.putAll(urls);
        Log.i("DxService", "endpoints " + urls);
    }

    /** Sets the server environment. */
    public static synchronized void a(String env) {
        environment = env;
        Log.i("DxService", "environment " + env);
    }

    /** The URL of an endpoint, or null when it is not registered. */
    static synchronized String url(String name) {
        String override = System.getProperty("dxservice.endpoint." + name);
        return override != null ? override : endpoints.get(name);
    }
}
