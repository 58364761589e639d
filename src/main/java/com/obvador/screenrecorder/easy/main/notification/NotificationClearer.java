/*
 * Cancels posted notifications and keeps the id registry in NotificationTags in step with them.
 * clearByType cancels every id recorded under a tag and then drops that tag's entry; clearById
 * cancels one notification and removes just its id from the tag's list.
 */
package com.obvador.screenrecorder.easy.main.notification;

import android.app.NotificationManager;
import android.content.Context;

import com.obvador.screenrecorder.easy.utils.Logger;

import java.util.Iterator;
import java.util.List;

public class NotificationClearer {
    public static void clearByType(Context context, String tag) {
        List ids = NotificationTags.getIdsByTag(tag);

        // A tag with no recorded ids cancels nothing, even if notifications with that tag are
        // showing.
        if (ids != null && !ids.isEmpty()) {
            Logger.debug("DuNotificationManager", "clear notification by type:" + tag);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Iterator iterator = ids.iterator();

            while (iterator.hasNext()) {
                Integer id = (Integer) iterator.next();
                notificationManager.cancel(tag, id);
            }

            NotificationTags.removeByTag(tag);
        }

    }

    public static void clearById(Context context, String tag, int id) {
        Logger.debug("DuNotificationManager", "clear notification by id:tag=" + tag + ",id=" + id);
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(tag, id);
        NotificationTags.removeIdForTag(tag, id);
    }
}
