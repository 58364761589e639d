// Stand-in for the push SDK's item (com.daldato.library.notify.data.NotifyItem), read from the feed file by
// NotifyTask.
package com.daldato.library.notify.data;

import org.json.JSONObject;

public class NotifyItem {
    public String id;
    /** The type of the handler that shows the item. */
    public String type;
    public NotifyBehavior behavior;
    public NotifyAction action;
    public Image image;
    volatile boolean completed;

    public boolean isCompleted() {
        return completed;
    }

    /** Set by NotifyCenter once the item's action has run to its end. */
    public void setCompleted() {
        completed = true;
    }

    public static class Image {
        String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * {"id", "type", "behavior": {...}, "action": {...}, "image": {"url"}}; the parts are described in
     * NotifyBehavior and NotifyAction.
     */
    public static NotifyItem fromJson(JSONObject json) {
        NotifyItem item = new NotifyItem();
        item.id = json.optString("id", null);
        item.type = json.optString("type", "");
        item.behavior = NotifyBehavior.fromJson(json.optJSONObject("behavior"));
        item.action = NotifyAction.fromJson(json.optJSONObject("action"));
        item.image = new Image();
        JSONObject image = json.optJSONObject("image");
        item.image.url = image == null ? null : image.optString("url", null);
        return item;
    }
}
