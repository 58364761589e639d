/*
 * Singleton that owns the recorder's three status-bar notifications: the ongoing control
 * notification (id 201), the finished-video notification (202) and the screenshot notification
 * (203). connect binds DuRecordService and registers the camera-state receiver. The control
 * notification is drawn only while both the connection and recordService are set. Every button and
 * body tap is a PendingIntent broadcast to DuReceiver carrying an action string, and handleAction
 * maps those same strings to start, pause, resume, stop, camera toggle, quit or the video and
 * screenshot actions. NotificationRecordListener feeds service events back into recordState and
 * calls refreshNotification. quit undoes connect and returns the manager to its unbound state.
 */
package com.obvador.screenrecorder.easy.main.recorder;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.obvador.screenrecorder.easy.DuReceiver;
import com.obvador.screenrecorder.easy.DuRecorderApplication;
import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.config.AppPrefs;
import com.obvador.screenrecorder.easy.report.EventReporter;
import com.obvador.screenrecorder.easy.report.analytics.AnalyticsTracker;
import com.obvador.screenrecorder.easy.utils.Logger;
import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;
import com.obvador.screenrecorder.easy.main.notification.NotificationTextColors;
import com.obvador.screenrecorder.easy.main.floatingwindow.DuRecordService;
import com.obvador.screenrecorder.easy.main.floatingwindow.FloatingWindowListener;
import com.obvador.screenrecorder.easy.main.floatingwindow.FloatingWindowManager;
import com.obvador.screenrecorder.easy.main.floatingwindow.camera.CameraPreviewManager;
import com.obvador.screenrecorder.easy.main.videos.LocalVideoActions;
import com.obvador.screenrecorder.easy.media.MediaProfile;

import java.lang.reflect.Method;

/**
 * Fields are package-visible so the listener, the screenshot callback and the service-connection
 * helper can update them directly.
 */
public class RecordNotificationManager {
    private static final String TAG = "RecNotification";

    /**
     * Created once under the class lock in getInstance and never cleared in this class.
     */
    private static RecordNotificationManager instance;
    /**
     * Always the application context, so the singleton does not keep an Activity alive.
     */
    Context context;
    /**
     * Null until bound and again after quit; each service call here checks it first.
     */
    DuRecordService recordService = null;
    private ServiceConnection serviceConnection = null;
    /**
     * Picks the control notification's texts, its buttons and its body-tap action.
     */
    RecorderState recordState = RecorderState.STOPPED;
    /**
     * Read from MediaProfile in resetState, flipped and saved again by switchCamera.
     */
    boolean cameraOpen; // 摄像功能是否开启
    /**
     * Set by showNotification and cleared by quit, so showNotification schedules its task only
     * once per quit cycle and quit acts only after a show.
     */
    private boolean showing; // 通知栏是否显示过
    boolean countingDown; // 录制是否正在倒计时中
    /**
     * While false, switchCamera only logs and resetState skips starting the preview.
     */
    boolean cameraSwitchable = true;
    String videoPath; // 刚刚录制完成的视频的路径，方便通知栏快捷操作
    /**
     * Set only after a screenshot is saved with a non-empty path; the three screenshot actions
     * read it.
     */
    String screenshotPath;
    /**
     * Passed to recordService.removeListener in quit, so the same instance is kept for the
     * manager's lifetime.
     */
    FloatingWindowListener recordListener = new NotificationRecordListener(this);

    private RecordNotificationManager(Context context) {
        this.context = context;
    }

    /**
     * The context argument matters only on the first call; later calls return the existing
     * instance and ignore it.
     */
    public static RecordNotificationManager getInstance(Context context) {
        synchronized (RecordNotificationManager.class) {
            if (instance == null) {
                instance = new RecordNotificationManager(context.getApplicationContext());
            }
        }
        return instance;
    }

    /**
     * On the first call a new connection object is created. On later calls the old one is reused
     * and state is reset before binding again. BIND_AUTO_CREATE starts the service if it is not
     * already running.
     */
    final void connect() {
        Intent intent = new Intent(context, DuRecordService.class);
        if (serviceConnection == null) {
            serviceConnection = new RecorderServiceConnection(this);
        } else {
            resetState();
        }
        context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        registerCameraReceiver();
    }

    /**
     * Returns the manager to STOPPED, restores the saved camera choice and starts the preview only
     * if the camera should be on and is not already running. It then redraws.
     */
    final void resetState() {
        recordState = RecorderState.STOPPED;
        cameraOpen = MediaProfile.getInstance(context).isCameraOn();

        if(cameraSwitchable){
            CameraPreviewManager cameraManager = CameraPreviewManager.getInstance(context);
            if (cameraOpen && !cameraManager.isRunning()) {
                cameraManager.start();
            }
        }

        refreshNotification();
    }

    /**
     * showing is set before the task is scheduled, so repeated calls made before the task runs do
     * not queue it twice.
     */
    public void showNotification() {
        Logger.log(TAG, "show notification, showing:" + showing);
        if (showing)
            return;

        showing = true;
        // A delay of 0 still runs RecorderStartTask through TaskExecutor, not inside this call.
        TaskExecutor.schedule(new RecorderStartTask(this), 0);
    }

    final void showVideoNotification() {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            // Any exception while building or posting is swallowed, so a failed notification never
            // reaches the caller.
            nm.notify(202, buildVideoNotification(context));
        } catch (Exception ignore) {
        }
    }

    void showScreenshotNotification(Bitmap lastPicture) {
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            nm.notify(203,
                    buildScreenshotNotification(context, lastPicture));
        } catch (Exception ignore) {
        }
    }

    /**
     * Cancelling an id that is not showing has no effect.
     */
    private void cancelNotification(int notId) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(notId);
    }

    /**
     * Reposting under the fixed id 201 replaces the existing control notification instead of
     * adding a new one.
     */
    final void refreshNotification() {
        // Before the service is connected, or after quit, there is no recorder to control, so
        // nothing is drawn.
        if (serviceConnection == null || recordService == null) {
            Logger.log(TAG, "needn't to refresh notification,because service is null");
            return;
        }

        Logger.log(TAG, "refresh notification, showing:" + showing);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            nm.notify(201, buildRecordNotification(context));
        } catch (Exception ignore) {
        }
    }

    /**
     * Builds notification 202 in style 1. It vibrates, is dismissed on tap, and a tap on its body
     * sends CHECK, which handleAction treats the same as WATCH.
     */
    private Notification buildVideoNotification(Context context) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setSmallIcon(R.drawable.durec_notification_icon);
        Drawable drawable = context.getResources().getDrawable(R.drawable.durec_ic_launcher);
        Bitmap bitmap = null;
        if (drawable != null) {
            // The launcher drawable is assumed to be a BitmapDrawable; any other drawable type
            // throws here, and the notify call's catch then drops the notification.
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setTicker(context.getString(R.string.durec_recorder_rsl_noti_title));
        // The pattern {0, 300} means wait 0 ms, then vibrate for 300 ms.
        long[] vibrations = new long[2];
        vibrations[0] = 0;
        vibrations[1] = 300;
        builder.setVibrate(vibrations);

        Notification n = builder.build();
        // Setting the field after build replaces the builder's standard collapsed layout with the
        // custom style-1 layout.
        n.contentView = applyNotificationStyle(context,
                new RemoteViews(context.getPackageName(), R.layout.durec_cust_notic_normal_layout),
                1);
        RemoteViews headsUp = buildControlViews(context, 1);
        // Plain assignment replaces any flags the builder set; FLAG_AUTO_CANCEL removes the
        // notification when its body is tapped.
        n.flags = Notification.FLAG_AUTO_CANCEL;
        n.contentIntent = buildBroadcastIntent(context, "com.obvador.screenrecorder.easy.notification.CHECK");
        n.when = System.currentTimeMillis();
        // One RemoteViews serves as both the heads-up and the expanded view, so they show the same
        // Watch, Share and Delete buttons.
        n.headsUpContentView = headsUp;
        n.bigContentView = headsUp;
        return n;
    }

    /**
     * Builds notification 203 in style 2, with the screenshot bitmap in the expanded view. It has
     * no vibration and no heads-up view, and a body tap sends WATCH_SCREENSHOT.
     */
    private Notification buildScreenshotNotification(Context context, Bitmap lastPicture) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setSmallIcon(R.drawable.durec_notification_icon);
        Drawable drawable = context.getResources().getDrawable(R.drawable.durec_ic_launcher);
        Bitmap bitmap = null;
        if (drawable != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }
        builder.setPriority(NotificationCompat.PRIORITY_MAX);
        builder.setTicker(context.getString(R.string.durec_recorder_screenshot_noti_title));

        Notification n = builder.build();
        n.contentView = applyNotificationStyle(context,
                new RemoteViews(context.getPackageName(), R.layout.durec_cust_notic_normal_layout),
                2);
        RemoteViews bigRemoteViews = buildScreenshotViews(context, 2, lastPicture);
        n.flags = Notification.FLAG_AUTO_CANCEL;
        n.contentIntent = buildBroadcastIntent(context, "com.obvador.screenrecorder.easy.notification.WATCH_SCREENSHOT");
        n.when = System.currentTimeMillis();
        n.bigContentView = bigRemoteViews;
        return n;
    }

    /**
     * Fills the screenshot layout: style-2 texts, the captured image and then Delete and Share
     * buttons, in that order.
     */
    private RemoteViews buildScreenshotViews(Context context, int style, Bitmap screenshot) {
        RemoteViews controlViews = new RemoteViews(context.getPackageName(),
                R.layout.durec_recorder_noti_screenshot_layout);

        applyNotificationStyle(context, controlViews, style);

        controlViews.setImageViewBitmap(R.id.durec_screenshot, screenshot);

        // Clearing the container first means only the buttons added below appear in it.
        controlViews.removeAllViews(R.id.buttons);
        controlViews.addView(R.id.buttons, buildActionView(context, R.string.durec_recorder_screenshot_noti_delete,
                    buildBroadcastIntent(context, "com.obvador.screenrecorder.easy.notification.DELETE_SCREENSHOT")));
        controlViews.addView(R.id.buttons, buildActionView(context, R.string.durec_recorder_screenshot_noti_share,
                    buildBroadcastIntent(context, "com.obvador.screenrecorder.easy.notification.SHARE_SCREENSHOT")));
        return controlViews;
    }

    /**
     * Builds notification 201 in style 0. FLAG_ONGOING_EVENT keeps it from being swiped away. The
     * body tap acts on the current state: RECORDING sends STOP_RECORD, PAUSED sends RESUME_RECORD
     * and STOPPED sends START_RECORD.
     */
    private Notification buildRecordNotification(Context context) {
        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
        builder.setContentTitle(context.getString(R.string.app_name));
        builder.setSmallIcon(R.drawable.durec_notification_icon);
        Drawable drawable = context.getResources().getDrawable(R.drawable.durec_ic_launcher);
        Bitmap bitmap = null;
        if (drawable != null) {
            bitmap = ((BitmapDrawable) drawable).getBitmap();
        }
        if (bitmap != null) {
            builder.setLargeIcon(bitmap);
        }
        builder.setPriority(NotificationCompat.PRIORITY_MAX);

        Notification n = builder.build();
        n.contentView = applyNotificationStyle(context,
                new RemoteViews(context.getPackageName(), R.layout.durec_cust_notic_normal_layout),
                0);
        // Unlike the video notification, only bigContentView is set here; no heads-up view is
        // assigned.
        RemoteViews headsUp = buildControlViews(context, 0);
        n.flags = Notification.FLAG_ONGOING_EVENT;
        switch (recordState) {
            case RECORDING:
                n.contentIntent = buildBroadcastIntent(context, "com.obvador.screenrecorder.easy.notification.STOP_RECORD");
                break;
            case PAUSED:
                n.contentIntent = buildBroadcastIntent(context, "com.obvador.screenrecorder.easy.notification.RESUME_RECORD");
                break;
            case STOPPED:
                n.contentIntent = buildBroadcastIntent(context, "com.obvador.screenrecorder.easy.notification.START_RECORD");
                break;
            default:
                break;
        }
        n.bigContentView = headsUp;
        return n;
    }

    // style: 0 = recording controls, 1 = finished video, 2 = screenshot
    private RemoteViews applyNotificationStyle(Context context, RemoteViews remoteViews, int style) {
        Resources resources = context.getResources();

        String colorTitleStr = NotificationTextColors.getTitleTextColor(this.context);
        String colorContentStr = NotificationTextColors.getContentTextColor(this.context);
        if (colorTitleStr != null && colorContentStr != null) {
            if (!TextUtils.equals(colorTitleStr, "#"))
                remoteViews.setInt(R.id.durec_cn_title, "setTextColor", Color.parseColor(colorTitleStr));
            if (!TextUtils.equals(colorContentStr, "#"))
                remoteViews.setInt(R.id.durec_cn_content, "setTextColor", Color.parseColor(colorContentStr));

        }


        // Style 0 follows recordState. For example, PAUSED shows the paused title and subtitle
        // with a Resume label on the small button.
        if (style == 0) {
            switch (recordState) {
                case RECORDING:
                    remoteViews.setTextViewText(R.id.durec_cn_title,
                            resources.getString(R.string.durec_recorder_noti_recording));
                    remoteViews.setTextViewText(R.id.durec_cn_content,
                            resources.getString(R.string.durec_recorder_noti_recording_sub));
                    remoteViews.setTextViewText(R.id.durec_cn_small_button,
                            resources.getString(R.string.durec_recorder_noti_stop));
                    break;
                case PAUSED:
                    remoteViews.setTextViewText(R.id.durec_cn_title,
                            resources.getString(R.string.durec_recorder_noti_paused));
                    remoteViews.setTextViewText(R.id.durec_cn_content,
                            resources.getString(R.string.durec_recorder_noti_paused_sub));
                    remoteViews.setTextViewText(R.id.durec_cn_small_button,
                            resources.getString(R.string.durec_recorder_noti_resume));
                    break;
                case STOPPED:
                    remoteViews.setTextViewText(R.id.durec_cn_title,
                            resources.getString(R.string.durec_recorder_noti_ready));
                    remoteViews.setTextViewText(R.id.durec_cn_content,
                            resources.getString(R.string.durec_recorder_noti_ready_sub));
                    remoteViews.setTextViewText(R.id.durec_cn_small_button,
                            resources.getString(R.string.durec_recorder_noti_start));
                    break;
                default:
                    break;
            }
        } else if (style == 1) {

            remoteViews.setTextViewText(R.id.durec_cn_title,
                    resources.getString(R.string.durec_recorder_rsl_noti_title));
            remoteViews.setTextViewText(R.id.durec_cn_content,
                    resources.getString(R.string.durec_recorder_rsl_noti_sub_title));
            remoteViews.setTextViewText(R.id.durec_cn_small_button,
                    resources.getString(R.string.durec_recorder_rsl_noti_watch));
            // Only the finished-video and screenshot styles make the icon visible; style 0 leaves
            // the layout's default.
            remoteViews.setViewVisibility(R.id.durec_cn_icon, View.VISIBLE);

        } else if (style == 2) {
            remoteViews.setTextViewText(R.id.durec_cn_title,
                    resources.getString(R.string.durec_recorder_screenshot_noti_title));
            remoteViews.setTextViewText(R.id.durec_cn_content,
                    resources.getString(R.string.durec_recorder_screenshot_noti_sub_title));
            remoteViews.setTextViewText(R.id.durec_cn_small_button,
                    resources.getString(R.string.durec_recorder_screenshot_noti_check));
            remoteViews.setViewVisibility(R.id.durec_cn_icon, View.VISIBLE);
        }

        return remoteViews;
    }

    /**
     * Builds the expanded button row. In style 0 the order depends on state: RECORDING gives
     * Pause, Stop, Camera; PAUSED gives Resume, Stop, Camera; STOPPED gives Start, Camera, End.
     * Style 1 gives Watch, Share, Delete. Any other style leaves the row empty.
     */
    private RemoteViews buildControlViews(Context context, int style) {
        Resources resources = context.getResources();
        RemoteViews controlViews = new RemoteViews(context.getPackageName(),
                R.layout.durec_recorder_noti_layout);
        applyNotificationStyle(context, controlViews, style);

        controlViews.removeAllViews(R.id.buttons);

        if (style == 0) {
            // The label given here is only a starting value; the branch below replaces it from
            // cameraOpen.
            RemoteViews cameraVideoView = buildActionView(context, R.string.durec_recorder_noti_camera_close,  //关闭摄像
                    buildBroadcastIntent(context, "com.obvador.screenrecorder.easy.notification.SWITCH_CAMERA"));
            // The button names the action a tap will take: Close while the camera is on, Open
            // while it is off.
            if (cameraOpen) {
                cameraVideoView.setTextViewText(R.id.action_view,
                        resources.getString(R.string.durec_recorder_noti_camera_close));
            } else {
                cameraVideoView.setTextViewText(R.id.action_view,
                        resources.getString(R.string.durec_recorder_noti_camera_open));
            }

            //停止
            RemoteViews stopView = buildActionView(context, R.string.durec_recorder_noti_stop,
                    buildBroadcastIntent(context, "com.obvador.screenrecorder.easy.notification.STOP_RECORD"));
            switch (recordState) {
                case RECORDING:
                    controlViews.addView(R.id.buttons,
                            buildActionView(context, R.string.durec_recorder_noti_pause, //暂停
                                    buildBroadcastIntent(context, "com.obvador.screenrecorder.easy.notification.PAUSE_RECORD")));
                    controlViews.addView(R.id.buttons, stopView);
                    controlViews.addView(R.id.buttons, cameraVideoView);
                    break;
                case PAUSED:
                    controlViews.addView(R.id.buttons,
                            buildActionView(context, R.string.durec_recorder_noti_resume, //恢复
                                    buildBroadcastIntent(context, "com.obvador.screenrecorder.easy.notification.RESUME_RECORD")));
                    controlViews.addView(R.id.buttons, stopView);
                    controlViews.addView(R.id.buttons, cameraVideoView);
                    break;
                case STOPPED:
                    RemoteViews startView = buildActionView(context, R.string.durec_recorder_noti_start,
                            buildBroadcastIntent(context, "com.obvador.screenrecorder.easy.notification.START_RECORD"));
                    // Only the STOPPED state offers End, which sends CLOSE_NOTIFICATION and leads
                    // to quit.
                    RemoteViews exitView = buildActionView(context, R.string.durec_recorder_noti_end,   //关闭通知按钮
                            buildBroadcastIntent(context, "com.obvador.screenrecorder.easy.notification.CLOSE_NOTIFICATION"));

                    controlViews.addView(R.id.buttons, startView);
                    controlViews.addView(R.id.buttons, cameraVideoView);
                    controlViews.addView(R.id.buttons, exitView);
                    break;
                default:
                    break;
            }
        } else if (style == 1) { //视频分享
            RemoteViews watchView = buildActionView(context, R.string.durec_recorder_rsl_noti_watch,
                    buildBroadcastIntent(context, "com.obvador.screenrecorder.easy.notification.WATCH"));
            RemoteViews share = buildActionView(context, R.string.durec_recorder_rsl_noti_share,
                    buildBroadcastIntent(context, "com.obvador.screenrecorder.easy.notification.SHARE"));
            RemoteViews delete = buildActionView(context, R.string.durec_recorder_rsl_noti_delete,
                    buildBroadcastIntent(context, "com.obvador.screenrecorder.easy.notification.DELETE"));

            controlViews.addView(R.id.buttons, watchView);
            controlViews.addView(R.id.buttons, share);
            controlViews.addView(R.id.buttons, delete);
        }

        return controlViews;
    }

    /**
     * Each button is its own small inflated layout. Its action_view carries both the label and the
     * click intent.
     */
    private RemoteViews buildActionView(Context context, int textRes, PendingIntent pendingIntent) {
        Resources resources = context.getResources();
        RemoteViews actionView = new RemoteViews(context.getPackageName(),
                R.layout.durec_noti_action_layout);
        actionView.setTextViewText(R.id.action_view, resources.getString(textRes));
        actionView.setOnClickPendingIntent(R.id.action_view, pendingIntent);
        return actionView;
    }

    /**
     * The explicit DuReceiver component and the package restrict delivery to this app's receiver.
     * Using the action's hashCode as request code gives each action its own PendingIntent. With
     * FLAG_UPDATE_CURRENT, rebuilding the notification updates the existing PendingIntent instead
     * of creating another.
     */
    private PendingIntent buildBroadcastIntent(Context context, String action) {
        Intent intent = new Intent(context, DuReceiver.class);
        intent.setAction(action);
        intent.setPackage(context.getPackageName());
        return PendingIntent.getBroadcast(context, action.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Does nothing during a countdown. Microphone use is read from MediaProfile just before
     * starting, so the latest setting applies. If the service is missing, the control notification
     * is removed instead. In both cases the panel is collapsed and the click is logged.
     */
    private void startRecord() {
        Logger.log(TAG, "click RECORD to start record");
        if (!countingDown) {
            if (recordService != null) {
                recordService.setMicEnabled(MediaProfile.getInstance(context).isAudioRecordEnabled());
                recordService.startRecord();
                AppPrefs.setRcFlag(true);
            } else {
                Logger.log(TAG, "start record exceptionally!");
                cancelNotification(201);
            }

            collapseStatusBar(DuRecorderApplication.getAppContext());
            logNotificationEvent("record_start");
        }
    }

    /**
     * With no service bound, this only collapses the panel and logs the click.
     */
    private void pauseRecord() {
        Logger.log(TAG, "click PAUSE to pause record");
        if (recordService != null) {
            recordService.pauseMedia();
        }
        collapseStatusBar(DuRecorderApplication.getAppContext());
        logNotificationEvent("record_pause");
    }

    private void resumeRecord() {
        Logger.log(TAG, "click RESUME to resume record");
        if (recordService != null) {
            recordService.resumeMedia();
        }
        collapseStatusBar(DuRecorderApplication.getAppContext());
        logNotificationEvent("record_continue");
    }

    private void stopRecord() {
        Logger.log(TAG, "click STOP to stop record");
        if (recordService != null) {
            recordService.stopRecord();
        }
        collapseStatusBar(DuRecorderApplication.getAppContext());
        logNotificationEvent("record_stop");
    }

    /**
     * Flips cameraOpen, then starts or stops the preview only if it is not already in that state.
     * For example, turning the camera on while the preview already runs changes no preview and
     * logs no camera_open event. The new value is always saved and the notification redrawn.
     */
    private void switchCamera() {
        if (cameraSwitchable) {
            cameraOpen = !cameraOpen;
            if (cameraOpen) {
                if (!CameraPreviewManager.getInstance(context).isRunning()) {
                    CameraPreviewManager.getInstance(context).start();
                    logNotificationEvent("camera_open");
                }
            } else {
                if (CameraPreviewManager.getInstance(context).isRunning()) {
                    CameraPreviewManager.getInstance(context).stop();
                    logNotificationEvent("camera_close");
                }
            }
            // Saving here keeps resetState on the next connect in step with this choice.
            MediaProfile.getInstance(context).setCameraOn(cameraOpen);

            refreshNotification();
            collapseStatusBar(DuRecorderApplication.getAppContext());
        } else {
            Logger.log(TAG, "Camera is opening or closing");
        }
    }

    /**
     * Acts only when no countdown is running and the notification has been shown. When bound, it
     * tears down in this order: record state, recording, listener, binding, camera, floating
     * window, app-quit broadcast, camera receiver. Notification 201 is cancelled and showing
     * cleared even when nothing was bound, so showNotification can run again.
     */
    public void quit() {
        Logger.log(TAG, "click EXIT to quit app , coutdowning:" + countingDown + " showing:" + showing);
        if (!countingDown && showing) {
            if (serviceConnection != null && recordService != null) {
                Logger.log(TAG, "unbind service, cancel record.");
                recordState = RecorderState.STOPPED;
                recordService.cancelRecord();
                // The listener is removed while recordService is still referenced, before
                // unbinding and clearing that reference.
                recordService.removeListener(recordListener);
                context.unbindService(serviceConnection);
                // With the connection nulled, refreshNotification returns early and the next
                // connect creates a fresh connection instead of calling resetState.
                serviceConnection = null;
                recordService = null;
                CameraPreviewManager.release();
                FloatingWindowManager.getInstance(context).quit();
                // Sent through LocalBroadcastManager, so it is delivered only to receivers
                // registered inside this app's process.
                Intent quit = new Intent("com.obvador.screenrecorder.easy.action.QUIT_APP");
                LocalBroadcastManager.getInstance(context).sendBroadcast(quit);
                unregisterCameraReceiver();
            } else {
                if (recordService == null) {
                    Logger.warn(TAG, "failed to release service because of mDuRecordService");
                }
                if (serviceConnection == null) {
                    Logger.warn(TAG, "failed to release service because of mServiceConnection");
                }
            }
            cancelNotification(201);
            showing = false;
        }
    }

    /**
     * connect calls this on every bind, and quit is the only place in this class that unregisters
     * it.
     */
    private void registerCameraReceiver() {
        IntentFilter filter = new IntentFilter("com.obvador.screenrecorder.easy.action.CAMERA_STATE_CHANGED");
        LocalBroadcastManager.getInstance(context).registerReceiver(cameraStateReceiver, filter);
    }

    private void unregisterCameraReceiver() {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(cameraStateReceiver);
    }

    private BroadcastReceiver cameraStateReceiver = new CameraStateReceiver(this);

    /**
     * Reaches the system "statusbar" service by reflection: API 16 (JELLY_BEAN) and lower use
     * collapse, later versions use collapsePanels. Any failure, including a null service or a
     * missing method, is caught and only printed, so callers never see it.
     */
    private static void collapseStatusBar(Context context) {
        try {
            Object statusBarService = context.getSystemService("statusbar");
            Method collapse;
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                collapse = statusBarService.getClass().getMethod("collapse");
            } else {
                collapse = statusBarService.getClass().getMethod("collapsePanels");
            }
            collapse.invoke(statusBarService);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Maps each notification action string to its operation. Unmatched strings run no branch but
     * still reach the reportStart call at the end. The three video actions cancel notification 202
     * even when videoPath is null.
     */
    public void handleAction(Context context, String action) {
        if ("com.obvador.screenrecorder.easy.notification.START_RECORD".equals(action)) {
            startRecord();
        } else if ("com.obvador.screenrecorder.easy.notification.PAUSE_RECORD".equals(action)) {
            pauseRecord();
        } else if ("com.obvador.screenrecorder.easy.notification.RESUME_RECORD".equals(action)) {
            resumeRecord();
        } else if ("com.obvador.screenrecorder.easy.notification.STOP_RECORD".equals(action)) {
            stopRecord();
        } else if ("com.obvador.screenrecorder.easy.notification.SWITCH_CAMERA".equals(action)) {
            switchCamera();
        } else if ("com.obvador.screenrecorder.easy.notification.CLOSE_NOTIFICATION".equals(action)) {
            // The exit event is logged even when quit returns early because of a countdown or
            // because the notification was never shown.
            quit();
            logNotificationEvent("exit");
        } else if ("com.obvador.screenrecorder.easy.notification.WATCH".equals(action)
                || "com.obvador.screenrecorder.easy.notification.CHECK".equals(action)) {
            if (videoPath != null) {
                LocalVideoActions.openVideo(this.context, videoPath);
            } else {
                Logger.log(TAG, "WATCH VIDEO EXCEPTION: VIDEO PATH IS NULL!");
            }
            cancelNotification(202);
            collapseStatusBar(this.context);
            logRecordEvent("video_click");
        } else if ("com.obvador.screenrecorder.easy.notification.SHARE".equals(action)) {
            if (videoPath != null) {
                LocalVideoActions.shareVideo(this.context, videoPath);
            } else {
                Logger.log(TAG, "SHARE VIDEO EXCEPTION: VIDEO PATH IS NULL!");
            }
            cancelNotification(202);
            collapseStatusBar(this.context);
            logRecordEvent("share");
        } else if ("com.obvador.screenrecorder.easy.notification.DELETE".equals(action)) {
            if (videoPath != null) {
                LocalVideoActions.deleteVideo(this.context, videoPath, "record_details");
            } else {
                Logger.log(TAG, "DELTE VIDEO EXCEPTION: VIDEO PATH IS NULL!");
            }
            cancelNotification(202);
            collapseStatusBar(this.context);
            logRecordEvent("local_delete");
        } else if ("com.obvador.screenrecorder.easy.notification.WATCH_SCREENSHOT".equals(action)) {
            LocalScreenshotOperator.watchScreenshot(this.context, screenshotPath);
        } else if ("com.obvador.screenrecorder.easy.notification.DELETE_SCREENSHOT".equals(action)) {
            // The delete is handed to a confirmation dialog rather than done at once.
            ScreenshotDeleteConfirmDialog.startDialog(this.context, R.string.durec_delete_picture_prompt, screenshotPath);
            cancelNotification(203);
            collapseStatusBar(this.context);
        } else if ("com.obvador.screenrecorder.easy.notification.SHARE_SCREENSHOT".equals(action)) {
            LocalScreenshotOperator.shareScreenshot(this.context, screenshotPath);
            cancelNotification(203);
            collapseStatusBar(this.context);
        }
        // Runs after every action, including unrecognized ones.
        EventReporter.getInstance(this.context).reportStart();
    }

    /**
     * Logs under record_details with the label "noti", marking clicks made from the control
     * notification.
     */
    private void logNotificationEvent(String action) {
        AnalyticsTracker.getInstance().reportEvent("record_details", action, "noti");
    }

    /**
     * Same category as logNotificationEvent, but with a null label; used for the finished-video
     * actions.
     */
    private void logRecordEvent(String action) {
        AnalyticsTracker.getInstance().reportEvent("record_details", action, null);
    }
}
