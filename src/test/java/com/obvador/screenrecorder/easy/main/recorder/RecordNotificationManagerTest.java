/*
 * Tests RecordNotificationManager against a real DuRecordService: setUp resets the manager and
 * MediaProfile singletons, creates the service, maps its binder for bindService, shows the control
 * notification and runs the main looper. The tests call the service's recorder callbacks or the
 * manager's handleAction, then read the notifications from the shadow NotificationManager. Each
 * expanded layout is inflated to read its title and button labels in order, and the content intent
 * actions are compared with the notification prefix stripped. The screenshot test waits on
 * background work with sleep-and-idle loops.
 */
package com.obvador.screenrecorder.easy.main.recorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.main.common.StoragePaths;
import com.obvador.screenrecorder.easy.main.floatingwindow.DuRecordService;
import com.obvador.screenrecorder.easy.media.MediaProfile;
import com.obvador.screenrecorder.easy.ui.CommonDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** The notifications as the app shows them: 201 bound to the record service, 202 and 203. */
@RunWith(RobolectricTestRunner.class)
public class RecordNotificationManagerTest {

    private Application app;
    private NotificationManager nm;
    private DuRecordService service;
    private RecordNotificationManager manager;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Clearing the singleton gives each test a new manager that binds to this test's service.
        ReflectionHelpers.setStaticField(RecordNotificationManager.class, "instance", null);
        // the camera label comes from the settings, which another test class may have changed
        ReflectionHelpers.setStaticField(MediaProfile.class, "instance", null);
        service = Robolectric.buildService(DuRecordService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, DuRecordService.class), service.onBind(new Intent()));
        manager = RecordNotificationManager.getInstance(app);
        manager.showNotification();
        // The binding and the notification posting run on the main looper.
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private View expanded(int id) {
        // Inflating bigContentView into a FrameLayout parent builds the expanded layout, so its
        // views can be read.
        return shadowOf(nm).getNotification(id).bigContentView.apply(app, new FrameLayout(app));
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Labels of the children of R.id.buttons, in layout order.
     */
    private List<String> buttons(int id) {
        ViewGroup group = expanded(id).findViewById(R.id.buttons);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            labels.add(((TextView) group.getChildAt(i)).getText().toString());
        }
        return labels;
    }

    private static String action(PendingIntent intent) {
        // Removes the shared action prefix, so tests compare short names such as START_RECORD.
        return shadowOf(intent).getSavedIntent().getAction().replace("com.obvador.screenrecorder.easy.notification.", "");
    }

    @Test
    public void controlNotificationFollowsTheRecorderStates() {
        // The control notification is ongoing, and when ready, its tap starts recording.
        Notification n = shadowOf(nm).getNotification(201);
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals("START_RECORD", action(n.contentIntent));
        assertEquals("Ready to record", text(expanded(201), R.id.durec_cn_title));
        assertEquals("[Start, Open camera, Exit]", buttons(201).toString());

        // While recording, the title changes and the tap stops recording.
        service.onStarted();
        assertEquals("Recording", text(expanded(201), R.id.durec_cn_title));
        assertEquals("[Pause, Stop, Open camera]", buttons(201).toString());
        assertEquals("STOP_RECORD", action(shadowOf(nm).getNotification(201).contentIntent));

        // While paused, the first button resumes and the tap resumes too.
        service.onPaused();
        assertEquals("[Resume, Stop, Open camera]", buttons(201).toString());
        assertEquals("RESUME_RECORD", action(shadowOf(nm).getNotification(201).contentIntent));

        // onStateChanged(4) brings back the ready buttons.
        service.onStateChanged(4);
        assertEquals("[Start, Open camera, Exit]", buttons(201).toString());
    }

    @Test
    public void finishedVideoNotificationOffersWatchShareDelete() {
        service.onStarted();
        // A finished recording puts 201 back to the ready buttons and posts 202 with only the
        // auto-cancel flag. The manager keeps the video path for the watch, share and delete
        // actions.
        service.onRecordFinished(0, "/sdcard/recordmaster/a.mp4", 3000);
        assertEquals("[Start, Open camera, Exit]", buttons(201).toString());
        Notification n = shadowOf(nm).getNotification(202);
        assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags);
        assertEquals("CHECK", action(n.contentIntent));
        assertEquals("[Watch, Share, Delete]", buttons(202).toString());
        assertEquals("/sdcard/recordmaster/a.mp4", manager.videoPath);
    }

    @Test
    public void exitButtonQuitsTheApp() throws Exception {
        final List<String> quits = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                quits.add(intent.getAction());
            }
        }, new IntentFilter("com.obvador.screenrecorder.easy.action.QUIT_APP"));
        ViewGroup group = expanded(201).findViewById(R.id.buttons);
        // The third button is Exit: it removes 201, sends exactly one QUIT_APP local broadcast and
        // drops the manager's service reference.
        group.getChildAt(2).performClick();
        idle();
        assertNull(shadowOf(nm).getNotification(201));
        assertEquals(1, quits.size());
        assertNull(manager.recordService);
    }

    @Test
    public void cameraButtonIsIgnoredWhileTheCameraIsOpening() {
        Intent opening = new Intent("com.obvador.screenrecorder.easy.action.CAMERA_STATE_CHANGED").putExtra("state", "state_opening");
        // Sent synchronously, so the manager knows the camera is opening before the switch action
        // arrives.
        LocalBroadcastManager.getInstance(app).sendBroadcastSync(opening);
        // The switch is ignored while the camera is opening, so the camera stays closed and the
        // buttons are unchanged.
        manager.handleAction(app, "com.obvador.screenrecorder.easy.notification.SWITCH_CAMERA");
        assertFalse(manager.cameraOpen);
        assertEquals("[Start, Open camera, Exit]", buttons(201).toString());
    }

    @Test
    public void screenshotIsSavedShownAndDeletedAfterConfirming() throws Exception {
        Bitmap shot = Bitmap.createBitmap(40, 80, Bitmap.Config.ARGB_8888);
        manager.recordListener.onScreenshotTaken(shot);
        // The screenshot is saved off the main thread. The loop sleeps 10 ms and runs the main
        // looper up to 2000 times, about 20 seconds, until notification 203 appears.
        for (int i = 0; i < 2000 && shadowOf(nm).getNotification(203) == null; i++) {
            Thread.sleep(10);
            idle();
        }
        File file = new File(manager.screenshotPath);
        assertTrue(file.isFile());
        assertEquals(new File(StoragePaths.getScreenshotPath()), file.getParentFile());
        // The name is six digits, an underscore, six digits, then "_rmscr.jpg".
        assertTrue(file.getName().matches("\\d{6}_\\d{6}_rmscr\\.jpg"));
        Notification n = shadowOf(nm).getNotification(203);
        assertEquals("WATCH_SCREENSHOT", action(n.contentIntent));
        assertEquals("[Delete, Share]", buttons(203).toString());

        // Delete first removes notification 203 and asks for confirmation in
        // ScreenshotDeleteConfirmDialog. Only its positive button removes the file, which happens
        // off the test thread, so the loop waits up to about 20 seconds.
        manager.handleAction(app, "com.obvador.screenrecorder.easy.notification.DELETE_SCREENSHOT");
        assertNull(shadowOf(nm).getNotification(203));
        Intent confirm = shadowOf(app).getNextStartedActivity();
        assertEquals(ScreenshotDeleteConfirmDialog.class.getName(), confirm.getComponent().getClassName());
        Robolectric.buildActivity(ScreenshotDeleteConfirmDialog.class, confirm).setup();
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete the picture?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        dialog.positiveButton.performClick();
        for (int i = 0; i < 2000 && file.exists(); i++) Thread.sleep(10);
        assertFalse(file.exists());
    }
}
