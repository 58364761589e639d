// Stand-in for the service SDK's feedback upload (obfuscated com.daldato.dxservice.core.a_2), behind
// main/settings/FeedbackUtils: posts the feedback as JSON to the "feedback" endpoint of f and answers
// whether the server took it (a 2xx answer).
package com.daldato.dxservice.core;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class a_2 {
    private static final String TAG = "DxFeedback";

    /**
     * @param extra unused (the callers pass null)
     * @return true when the server answered 2xx; false when no feedback URL is registered, the server
     *         can't be reached or it answered otherwise
     */
    public static boolean a(Context context, String pkg, String version, String body, JSONObject extra) {
        String url = f.url("feedback");
        if (url == null) {
            Log.w(TAG, "no feedback endpoint");
            return false;
        }
        HttpURLConnection connection = null;
        try {
            JSONObject json = new JSONObject();
            json.put("pkg", pkg);
            json.put("version", version);
            json.put("body", body);
            json.put("model", Build.MODEL);
            json.put("os", Build.VERSION.RELEASE);
            byte[] data = json.toString().getBytes("UTF-8");
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setFixedLengthStreamingMode(data.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(data);
            } finally {
                out.close();
            }
            int code = connection.getResponseCode();
            Log.i(TAG, "feedback posted to " + url + ": " + code);
            return code / 100 == 2;
        } catch (IOException | JSONException e) {
            Log.w(TAG, "feedback not sent to " + url + ": " + e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
