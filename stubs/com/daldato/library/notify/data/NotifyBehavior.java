// Stand-in for the push SDK's item behaviour (com.daldato.library.notify.data.NotifyBehavior): how an item
// is shown (type notf, dialog, notfdialog or none), its alert and what it displays.
package com.daldato.library.notify.data;

import android.graphics.Color;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class NotifyBehavior {
    public String type;
    public Alert alert = new Alert();
    public Display display = new Display();

    public static class Alert {
        public boolean sound;
        public boolean vibrate;
    }

    public static class Display {
        public String title;
        public String content;
        public int icon;
        /** Display time of a splash, in milliseconds. */
        public int duration;
        /** Null when the item has no button. */
        public Button button;
        public Share share = new Share();
    }

    public static class Button {
        public String text;
        public int textColor;
    }

    public static class Share {
        public List<String> targets = new ArrayList<>();
    }

    /**
     * {"type", "alert": {"sound", "vibrate"}, "display": {"title", "content", "icon", "duration",
     * "button": {"text", "textColor": "#RRGGBB"}, "share": {"targets": [..]}}}
     */
    static NotifyBehavior fromJson(JSONObject json) {
        NotifyBehavior behavior = new NotifyBehavior();
        if (json == null) {
            json = new JSONObject();
        }
        behavior.type = json.optString("type", "none");
        JSONObject alert = json.optJSONObject("alert");
        if (alert != null) {
            behavior.alert.sound = alert.optBoolean("sound");
            behavior.alert.vibrate = alert.optBoolean("vibrate");
        }
        JSONObject display = json.optJSONObject("display");
        if (display != null) {
            behavior.display.title = display.optString("title", null);
            behavior.display.content = display.optString("content", null);
            behavior.display.icon = display.optInt("icon");
            behavior.display.duration = display.optInt("duration");
            JSONObject button = display.optJSONObject("button");
            if (button != null) {
                behavior.display.button = new Button();
                behavior.display.button.text = button.optString("text", null);
                behavior.display.button.textColor = Color.parseColor(button.optString("textColor", "#FFFFFF"));
            }
            JSONObject share = display.optJSONObject("share");
            JSONArray targets = share == null ? null : share.optJSONArray("targets");
            for (int i = 0; targets != null && i < targets.length(); i++) {
                behavior.display.share.targets.add(targets.optString(i));
            }
        }
        return behavior;
    }
}
