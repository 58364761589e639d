// Stand-in for the push SDK's item action (com.daldato.library.notify.data.NotifyAction): the behaviours an
// item offers, each naming the selector NotifyCenter.doAction runs ("download" or "web") and its button.
package com.daldato.library.notify.data;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class NotifyAction {
    private String defaultBehaviour;
    private final Map<String, String> selectors = new HashMap<>();
    private final Map<String, String> buttons = new HashMap<>();
    private String url;
    private String title;

    /** The given behaviour when the action has it, else the action's default one. */
    public String resolveBehaviour(String behaviour) {
        if (behaviour != null && selectors.containsKey(behaviour)) {
            return behaviour;
        }
        return defaultBehaviour;
    }

    public String getSelector(String behaviour) {
        return selectors.get(behaviour);
    }

    public String getButton(String behaviour) {
        return buttons.get(behaviour);
    }

    /** The URL a "download" selector fetches and a "web" selector opens. */
    public String getDownloadUrl() {
        return url;
    }

    public String getTitle() {
        return title;
    }

    /**
     * {"behaviour": default name, "behaviours": {name: {"selector", "button"}}, "url", "title"}
     */
    static NotifyAction fromJson(JSONObject json) {
        NotifyAction action = new NotifyAction();
        if (json == null) {
            return action;
        }
        action.defaultBehaviour = json.optString("behaviour", null);
        action.url = json.optString("url", null);
        action.title = json.optString("title", null);
        JSONObject behaviours = json.optJSONObject("behaviours");
        if (behaviours != null) {
            for (java.util.Iterator<String> it = behaviours.keys(); it.hasNext(); ) {
                String name = it.next();
                JSONObject entry = behaviours.optJSONObject(name);
                if (entry != null) {
                    action.selectors.put(name, entry.optString("selector", null));
                    action.buttons.put(name, entry.optString("button", null));
                }
            }
        }
        return action;
    }
}
