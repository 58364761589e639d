/*
 * Sorts incoming broadcasts by action. The four system broadcasts are only logged. Notification
 * click and clear intents are forwarded to the component they name, then their notification is
 * cleared. The alive ping sends an alive report, and any action containing the notification prefix
 * goes to RecordNotificationManager. Every path then starts DaemonService, except a click that
 * clears by type, which returns early.
 */
package com.obvador.screenrecorder.easy;

import android.app.Activity;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.obvador.screenrecorder.easy.main.notification.NotificationClearer;
import com.obvador.screenrecorder.easy.main.recorder.RecordNotificationManager;
import com.obvador.screenrecorder.easy.report.EventReporter;
import com.obvador.screenrecorder.easy.utils.Logger;

public class DuReceiver extends BroadcastReceiver {
    private static final String TAG = "DuReceiver";

    private static final String NOTIFICATION_CLICK_ACTION = "com.obvador.screenrecorder.easy.NOTIFICATION_CLICK";
    private static final String NOTIFICATION_CLEAR_ACTION = "com.obvador.screenrecorder.easy.NOTIFICATION_CLEAR_MANUALLY";
    /**
     * The same action string DuRecorderApplication sets on its repeating half-day alarm.
     */
    private static final String ACTION_PASTA_ALIVE = "action_pasta_alive";
    private static final String ACTION_NOTIFICATION_PREFIX = "com.obvador.screenrecorder.easy.notification";

    private static final String EXTRA_FLAG_DELETE_BY_TYPE = "delete_by_type";
    private static final String EXTRA_FLAG_DELETE_BY_ID_TAG = "delete_by_id_tag";
    private static final String EXTRA_NOTIFICATION_TAG = "notification_tag";
    private static final String EXTRA_NOTIFICATION_ID = "notification_id";
    private static final String EXTRA_TARGET_CLASS = "target_class";
    private static final String EXTRA_TARGET_ACTION = "target_action";
    private static final String EXTRA_ACTIVITY_FLAG = "activity_flag";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (Intent.ACTION_USER_PRESENT.equals(action)) {
            Logger.log(TAG, "Received broadcast : Intent.ACTION_USER_PRESENT");
        } else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
            Logger.log(TAG, "Network state changed");
        } else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            Logger.log(TAG, "Device boot completed, start to reconnect push service");
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            Logger.log(TAG, "Received broadcast : Intent.ACTION_PACKAGE_ADDED");
        } else if (NOTIFICATION_CLICK_ACTION.equals(action)) {
            // 通知点击
            Logger.log(TAG, "Received notification click action");

            // The target is launched before any clearing. launchTarget retargets this same intent
            // object, so its extras travel with it.
            launchTarget(context, intent);
            boolean byType = intent.getBooleanExtra(EXTRA_FLAG_DELETE_BY_TYPE, false);
            boolean byId = intent.getBooleanExtra(EXTRA_FLAG_DELETE_BY_ID_TAG, false);
            Logger.log(TAG, "delete by id&tag:" + byId + "delete by tag:" + byType);
            String tag = intent.getStringExtra(EXTRA_NOTIFICATION_TAG);
            // By-type wins when both flags are set. With neither flag set, nothing is cleared, and
            // the click path still reaches DaemonService.start.
            if (byType) {
                Logger.log(TAG, "notification tag:" + tag);
                NotificationClearer.clearByType(context, tag);
                // This early return skips DaemonService.start at the end of onReceive, unlike
                // every other path.
                return;
            } else if (byId) {
                int id = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1);
                Logger.log(TAG, "notification id:" + id + ", tag:" + tag);
                NotificationClearer.clearById(context, tag, id);
            }

        } else if (NOTIFICATION_CLEAR_ACTION.equals(action)) {
            // 通知清除
            Logger.log(TAG, "Received notification clear action");

            launchTarget(context, intent);
            String tag = intent.getStringExtra(EXTRA_NOTIFICATION_TAG);
            // Reads -1 when the sender left out the id; clearById receives that value as is.
            int id = intent.getIntExtra(EXTRA_NOTIFICATION_ID, -1);

            Logger.log(TAG, "cancel notificaiton, id=" + id + ",tag=" + tag);
            NotificationClearer.clearById(context, tag, id);

        } else if (ACTION_PASTA_ALIVE.equals(action)) { // pasta alive ping
            Logger.log(TAG, "Received action for report pasta alive event");
            EventReporter.getInstance(context).reportAlive();
        } else if (!TextUtils.isEmpty(action) &&
                action.contains(ACTION_NOTIFICATION_PREFIX)) {
            RecordNotificationManager.getInstance(context).handleAction(context, action);
        }

        // Reached for every action, including unknown ones and a null action, unless the by-type
        // branch returned.
        DaemonService.start(context.getApplicationContext());
    }

    /**
     * Reuses the incoming intent: its class and action are overwritten from the target extras, and
     * all other extras ride along. The component kind the class extends picks startActivity,
     * startService or sendBroadcast. Nothing happens when the class extra is absent.
     */
    private void launchTarget(Context context, Intent intent) {
        final Class<?> targetClass = (Class<?>) intent.getSerializableExtra(EXTRA_TARGET_CLASS);
        Logger.log(TAG, "targetClass:" + targetClass);
        if (targetClass != null) {
            intent.setClass(context, targetClass);
            String targetAction = intent.getStringExtra(EXTRA_TARGET_ACTION);
            // Without a target action extra, this sets the action to null.
            intent.setAction(targetAction);
            if (Activity.class.isAssignableFrom(targetClass)) {
                // -1 means no flags were given and leaves the intent's existing flags untouched.
                // Any other value replaces them all.
                int activityFlags = intent.getIntExtra(EXTRA_ACTIVITY_FLAG, -1);
                Logger.log(TAG, "activity flags:" + activityFlags);
                if (activityFlags != -1) {
                    intent.setFlags(activityFlags);
                }
                // A missing activity is swallowed, so onReceive still goes on to its clearing and
                // DaemonService steps.
                try {
                    context.startActivity(intent);
                } catch (ActivityNotFoundException e) {
                }
            } else if (Service.class.isAssignableFrom(targetClass)) {
                context.startService(intent);
            } else if (BroadcastReceiver.class.isAssignableFrom(targetClass)) {
                context.sendBroadcast(intent);
            } else {
                // A class that is none of the three component kinds is only logged.
                Logger.log(TAG, "Intent is wrong");
            }
        }
    }
}
