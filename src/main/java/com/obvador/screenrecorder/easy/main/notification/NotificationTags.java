package com.obvador.screenrecorder.easy.main.notification;

import com.obvador.screenrecorder.easy.utils.Logger;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class NotificationTags {
    /**
     * Maps a notification tag to the list of ids posted under it. A lookup for an unknown tag
     * returns null, the null tag of a notification posted without one included.
     */
    static final Map idsByTag = Collections.synchronizedMap(new HashMap());
    private static final String logTag = NotificationTags.class.getSimpleName();

    static List getIdsByTag(String tag) {
        return (List) idsByTag.get(tag);
    }

    static void removeByTag(String tag) {
        if (idsByTag.get(tag) != null) {
            idsByTag.remove(tag);
            Logger.debug(logTag, "Remove by tag:" + tag);
        } else {
            Logger.debug(logTag, "Map doesnot contain the tag:" + tag);
        }

    }

    static void removeIdForTag(String tag, Integer id) {
        if (idsByTag.get(tag) != null) {
            Logger.debug(logTag, "Remove notification id by tag : " + tag + ", id:" + id);
            // Passing an Integer selects List.remove(Object), so the id is removed by value rather
            // than used as an index.
            boolean removed = ((List) idsByTag.get(tag)).remove(id);
            Logger.debug(logTag, "Remove notification id : " + removed);
        } else {
            Logger.debug(logTag, "Map doesnot contain the tag:" + tag);
        }

    }
}
