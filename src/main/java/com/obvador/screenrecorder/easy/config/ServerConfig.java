/*
 * Builds a map from four service names to endpoint addresses and passes it to f.a, then passes the
 * fixed environment name to f.a.
 */
package com.obvador.screenrecorder.easy.config;

import android.content.Context;

import com.daldato.dxservice.core.f;

import java.util.HashMap;
import java.util.Map;

public class ServerConfig {
    private static final String env = "prod";
    public static void init(Context context) {
        Map<String, String> serverConfig = new HashMap<>();
        serverConfig.put("feedback","http://service.example/feedback");
        serverConfig.put("appInfo","http://service.example/api/tokens");
        serverConfig.put("data","http://service.example/api/data");
        serverConfig.put("token","http://service.example/api/tokens");
        // The map is passed before the environment name, and a fresh map is built on each init
        // call.
        f.a(serverConfig);
        f.a(env);
    }
}
