/*
 * Sends broadcasts through the application and checks what DuReceiver does with each: starting
 * activities or services, and cancelling notifications by tag and id or by type. In the cases
 * shown, every broadcast but the clear-by-type click also starts DaemonService again. setUp resets
 * static state and empties the shadow's queues of started activities and services, so each getNext
 * call sees only what the test's broadcast caused.
 */
package com.obvador.screenrecorder.easy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obvador.screenrecorder.easy.main.HomeActivity;
import com.obvador.screenrecorder.easy.main.recorder.ScreenshotDeleteConfirmDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNotificationManager;

/** Broadcasts as the system delivers them to the manifest's DuReceiver. */
@RunWith(RobolectricTestRunner.class)
public class DuReceiverTest {
    /**
     * The application the broadcasts are sent through.
     */
    private Application app;
    /**
     * The application's shadow, which queues the activities and services started.
     */
    private ShadowApplication shadowApp;
    /**
     * The notification manager's shadow, used to look notifications up by tag and id.
     */
    private ShadowNotificationManager notifications;

    @Before
    public void setUp() {
        AppTestState.reset();
        app = RuntimeEnvironment.getApplication();
        shadowApp = shadowOf(app);
        shadowApp.clearStartedServices();
        shadowApp.clearNextStartedActivities();
        notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * The broadcast is delivered on the main looper, so idling runs the receiver before the test
     * checks anything.
     */
    private void send(Intent intent) {
        app.sendBroadcast(intent);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getNextStartedService takes an intent off the queue and returns null once it is empty, so
     * two calls check both the order and that nothing else was started.
     */
    private String nextService() {
        Intent intent = shadowApp.getNextStartedService();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * The tag may be null. A small icon is set because a notification is built with one.
     */
    private void post(String tag, int id) {
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(tag, id, new Notification.Builder(app).setSmallIcon(R.drawable.durec_gray_service_noti_icon).build());
    }

    @Test
    public void systemBroadcastIsOnlyLoggedAndRestartsKeepAlive() {
        // An implicit system action: nothing is opened, and only the keep-alive service restarts.
        send(new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowApp.getNextStartedActivity());
        assertEquals(DaemonService.class.getName(), nextService());
    }

    @Test
    public void recorderNotificationActionGoesToRecordNotificationManager() {
        // An explicit intent to DuReceiver with the delete-screenshot action opens the delete
        // confirmation dialog.
        send(new Intent(app, DuReceiver.class).setAction("com.obvador.screenrecorder.easy.notification.DELETE_SCREENSHOT"));
        Intent dialog = shadowApp.getNextStartedActivity();
        assertEquals(ScreenshotDeleteConfirmDialog.class.getName(), dialog.getComponent().getClassName());
        assertEquals(DaemonService.class.getName(), nextService());
    }

    @Test
    public void notificationClickStartsTargetActivityAndClearsByIdAndTag() {
        // Two notifications share tag "push" but differ in id; only id 7 is named in the click, so
        // clearing matches tag and id together.
        post("push", 7);
        post("push", 8);
        // target_class is a Class extra, carried as a Serializable.
        send(new Intent("com.obvador.screenrecorder.easy.NOTIFICATION_CLICK")
                .putExtra("target_class", HomeActivity.class)
                .putExtra("activity_flag", Intent.FLAG_ACTIVITY_NEW_TASK)
                .putExtra("delete_by_id_tag", true)
                .putExtra("notification_tag", "push")
                .putExtra("notification_id", 7));

        Intent started = shadowApp.getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
        // The flags equal FLAG_ACTIVITY_NEW_TASK exactly, so the receiver applies the given flag
        // and adds none.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags());
        assertNull(notifications.getNotification("push", 7));
        assertTrue(notifications.getNotification("push", 8) != null);
        assertEquals(DaemonService.class.getName(), nextService());
    }

    @Test
    public void notificationClickClearingByTypeStartsTargetServiceWithoutRestart() {
        // Clearing by type needs only the tag; no notification id is given.
        send(new Intent("com.obvador.screenrecorder.easy.NOTIFICATION_CLICK")
                .putExtra("target_class", DaemonService.GrayService.class)
                .putExtra("delete_by_type", true)
                .putExtra("notification_tag", "push"));
        // GrayService is started and nothing after it, so this path does not restart
        // DaemonService.
        assertEquals(DaemonService.GrayService.class.getName(), nextService());
        assertNull(nextService());
    }

    @Test
    public void manualClearCancelsTheNotificationPostedWithoutTag() {
        // Posted with a null tag; the manual clear names only id 9 and still removes it.
        post(null, 9);
        send(new Intent("com.obvador.screenrecorder.easy.NOTIFICATION_CLEAR_MANUALLY").putExtra("notification_id", 9));
        assertNull(notifications.getNotification(9));
        assertNull(shadowApp.getNextStartedActivity());
        assertEquals(DaemonService.class.getName(), nextService());
    }
}
