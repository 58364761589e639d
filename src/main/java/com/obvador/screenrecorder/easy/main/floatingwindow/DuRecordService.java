/*
 * Background service that owns the screen recorder and relays its callbacks to registered
 * FloatingWindowListeners, and also exposes start, pause, resume, stop, cancel and screenshot
 * calls. Starting checks storage and then needs a screen-capture permission. Without one, it
 * notifies listeners, opens a prompt activity and records a pending action, which onStartCommand
 * carries out when the result intent arrives. With permission, an optional countdown runs, after
 * which the recorder is configured from MediaProfile and started after a 100 ms delay. Screen
 * orientation, display rotation and locale are tracked so that listeners and the recorder follow
 * configuration changes.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.app.Activity;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Display;
import android.view.WindowManager;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.utils.Logger;
import com.obvador.screenrecorder.easy.utils.StorageStatus;
import com.obvador.screenrecorder.easy.utils.StorageUtils;
import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;
import com.obvador.screenrecorder.easy.main.floatingwindow.other.CountdownWindowView;
import com.obvador.screenrecorder.easy.main.floatingwindow.other.DuRecordNoSpaceWarnActivity;
import com.obvador.screenrecorder.easy.main.floatingwindow.other.DuRecordPermissionPromptActivity;
import com.obvador.screenrecorder.easy.media.MediaProfile;
import com.obvador.screenrecorder.easy.media.RecordStateListener;
import com.obvador.screenrecorder.easy.media.ScreenRecorder;
import com.obvador.screenrecorder.easy.ui.ToastHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class DuRecordService extends Service implements RecordStateListener {

    /**
     * Starts true, becomes false in onBind and becomes true again only in onDestroy; onUnbind
     * leaves it unchanged.
     */
    private boolean isUnbound = true;
    /**
     * Raw list of FloatingWindowListener; every add, remove and notification loop synchronizes on
     * the list itself.
     */
    final List listeners;
    /**
     * Static, like the two saved fields below, so a granted capture permission outlives this
     * instance within the process; only onStartCommand sets it, and nothing here clears it.
     */
    private static boolean hasResultData = false;
    private MediaProfile mediaConfig;
    ScreenRecorder recorder;
    private CountdownWindowView countdownWindow;
    private OrientationChangeListener orientationListener;
    /**
     * Video orientation mode of the media profile
     */
    private int videoOrientation = 0;
    /**
     * Last known screen orientation
     */
    private int screenOrientation = 0;
    /**
     * Last display rotation passed to the listeners
     */
    int lastRotation;
    Display display;

    /**
     * Written together under the service lock in onStartCommand, and handed to the recorder in
     * onCreate.
     */
    private static Intent savedResultData;
    private static int savedResultCode;
    /**
     * Records what to do once permission arrives: 1 starts recording and 2 takes a screenshot.
     * It is set only by requestPermission.
     */
    private int pendingAction;

    private final IBinder binder = new FloatingServiceBinder(this);

    private Locale locale;
    /**
     * Registered just before a recording starts, and unregistered when recording finishes, errors,
     * changes state, or when a running recording is stopped in onDestroy.
     */
    private BroadcastReceiver screenOffReceiver = new ScreenOffReceiver(this);
    private BroadcastReceiver localeReceiver = new LanguageChangeReceiver(this);

    public boolean isUnbound() {
        return isUnbound;
    }

    public DuRecordService() {
        listeners = new ArrayList();
    }

    /**
     * Removing first keeps the list free of duplicates and moves a re-added listener to the end;
     * for example, [A, B] plus A gives [B, A].
     */
    public void addListener(FloatingWindowListener listener) {
        synchronized(this.listeners) {
            if (this.listeners.contains(listener)) {
                this.listeners.remove(listener);
            }

            this.listeners.add(listener);
        }
    }

    public void removeListener(FloatingWindowListener listener) {
        synchronized(this.listeners) {
            if (this.listeners.contains(listener)) {
                this.listeners.remove(listener);
            }

        }
    }

    @Override
    public void onStarted() {
        synchronized(this.listeners) {
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                FloatingWindowListener listener = (FloatingWindowListener)iterator.next();
                listener.onStarted();
            }

        }
    }

    @Override
    public void onRecordFinished(int code, String path, long duration) {
        // The screen-off receiver is dropped before listeners hear that recording finished.
        this.unregisterScreenOffReceiver();
        synchronized(this.listeners) {
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                FloatingWindowListener listener = (FloatingWindowListener)iterator.next();
                listener.onRecordFinished(code, path, duration);
            }

        }
    }

    @Override
    public void onPaused() {
        synchronized(this.listeners) {
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                FloatingWindowListener listener = (FloatingWindowListener)iterator.next();
                listener.onPaused();
            }

        }
    }

    @Override
    public void onResumed() {
        synchronized(this.listeners) {
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                FloatingWindowListener listener = (FloatingWindowListener)iterator.next();
                listener.onResumed();
            }

        }
    }

    @Override
    public void onError() {
        unregisterScreenOffReceiver();
        synchronized(this.listeners) {
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                FloatingWindowListener listener = (FloatingWindowListener)iterator.next();
                listener.onError();
            }

        }
    }

    @Override
    public void onTimeTick(long time) {
        synchronized(this.listeners) {
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                FloatingWindowListener listener = (FloatingWindowListener)iterator.next();
                listener.onTimeTick(time);
            }

        }
    }

    @Override
    public void onStateChanged(int state) {
        // Any state change also drops the screen-off receiver; calling this repeatedly is harmless
        // because unregisterScreenOffReceiver swallows the error.
        this.unregisterScreenOffReceiver();
        synchronized(this.listeners) {
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                FloatingWindowListener listener = (FloatingWindowListener)iterator.next();
                listener.onStateChanged(state);
            }

        }
    }

    private boolean checkStorage() {
        // SUPPORT passes; NO_SDCARD shows a toast and NO_SPACE opens the warning activity, and any
        // other status fails with no message.
        StorageStatus status = StorageUtils.checkStorage();
        boolean supported;
        if (status == StorageStatus.SUPPORT) {
            supported = true;
        } else {
            switch(status) {
                case NO_SDCARD:
                    this.showToast(R.string.durec_no_sdcard);
                    break;
                case NO_SPACE:
                    this.showNoSpaceWarning();
            }

            supported = false;
        }

        return supported;
    }

    private void showToast(int messageId) {
        ToastHelper.show(this, messageId);
    }

    private void showNoSpaceWarning() {
        Intent intent = new Intent(this, DuRecordNoSpaceWarnActivity.class);
        // NEW_TASK is required to start an activity from a Service context.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
    }

    private void requestPermission(int action) {
        // Overwrites any earlier pending action, so only the latest request runs when permission
        // arrives.
        this.pendingAction = action;
        Intent intent = new Intent(this, DuRecordPermissionPromptActivity.class);
        // A Service context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.startActivity(intent);
    }

    private void startCountdown(int countdown) {
        // Recording does not start here; finishCountdown notifies listeners and then starts it.
        this.countdownWindow.startCountdown(countdown);
        synchronized(this.listeners) {
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                FloatingWindowListener listener = (FloatingWindowListener)iterator.next();
                listener.onCountdownStarted();
            }

        }
    }

    final void finishCountdown() {
        synchronized(this.listeners) {
            Iterator iterator = this.listeners.iterator();

            while(iterator.hasNext()) {
                FloatingWindowListener listener = (FloatingWindowListener)iterator.next();
                listener.onCountdownFinished();
            }
        }

        this.startRecordingDelayed();
    }

    private void startRecordingDelayed() {
        // Registering first means a screen-off during the 100 ms delay already reaches the
        // receiver; configuration reads the profile and the current orientation at this moment,
        // before StartRecordingTask is posted.
        this.registerScreenOffReceiver();
        this.configMediaRecorder();
        TaskExecutor.postDelayed(new StartRecordingTask(this), 100);
    }

    public synchronized int startRecord() {
        Logger.log("DuRecordService", "startRecord");
        // Checks run in order: an active recording returns 0 and nothing else happens, a storage
        // failure returns 3, a missing permission prompts and returns 0, and otherwise recording
        // starts and 0 is returned.
        if (this.recorder.isRecording()) {
            return 0;
        } else if (!this.checkStorage()) {
            return 3;
        } else if (!hasResultData) {
            synchronized (this.listeners) {
                Iterator<FloatingWindowListener> iterator = this.listeners.iterator();
                while (iterator.hasNext()) {
                    FloatingWindowListener listener = iterator.next();
                    listener.onPermissionRequested();
                }
            }
            this.requestPermission(1);
            return 0;
        } else {
            this.startRecordWithPermission();
            return 0;
        }
    }

    /**
     * Without a saved permission, it prompts first with pending action 2. The screenshot then
     * runs from onStartCommand.
     */
    public synchronized int takeScreenshot() {
        if (!hasResultData) {
            synchronized(this.listeners) {
                Iterator iterator = this.listeners.iterator();

                while(iterator.hasNext()) {
                    FloatingWindowListener listener = (FloatingWindowListener)iterator.next();
                    listener.onPermissionRequested();
                }
            }

            this.requestPermission(2);
        } else {
            this.requestScreenshot();
        }

        return 0;
    }

    private void requestScreenshot() {
        // Runs ScreenshotTask on a background thread after a 100 ms delay.
        TaskExecutor.postDelayedInBackground(new ScreenshotTask(this), 100);
    }

    public synchronized boolean stopRecord() {
        Logger.log("DuRecordService", "stopRecord");
        // Only an active recording is stopped, yet true is always returned.
        if (this.recorder.isRecording()) {
            Logger.log("DuRecordService", "stopRecord in");
            this.recorder.stopRecording();
            Logger.log("DuRecordService", "stopRecord out");
        }

        return true;
    }

    public synchronized void pauseMedia() {
        // The paused checks make repeated pause or resume calls no-ops.
        if (!this.recorder.isRecordingPaused()) {
            this.recorder.pause();
        }

    }

    public synchronized void resumeMedia() {
        if (this.recorder.isRecordingPaused()) {
            this.recorder.resume();
        }

    }

    public synchronized boolean cancelRecord() {
        // Calls the recorder's stop rather than stopRecording, the same call that onDestroy makes.
        if (this.recorder.isRecording()) {
            this.recorder.stop();
        }

        return true;
    }

    public synchronized boolean isRecording() {
        // The null check covers calls made after onDestroy has released and cleared the recorder.
        return this.recorder != null && this.recorder.isRecording();
    }

    public synchronized void setMicEnabled(boolean enabled) {
        this.recorder.setMicEnabled(enabled);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The orientation and locale read here are the baselines that onConfigurationChanged
        // compares against.
        this.screenOrientation = this.getResources().getConfiguration().orientation;
        this.mediaConfig = MediaProfile.getInstance(this);
        this.videoOrientation = this.mediaConfig.getOrientation();
        this.locale = this.getResources().getConfiguration().locale;
        this.recorder = ScreenRecorder.getInstance(this);
        this.recorder.setListener(this);
        // A permission saved by an earlier instance is given to the recorder, so recording can
        // start without prompting again.
        if (hasResultData) {
            this.recorder.setCapturePermission(savedResultCode, savedResultData);
        }

        this.countdownWindow = new CountdownWindowView(this);
        this.countdownWindow.setListener(new FloatingServiceCallback(this));
        // "window" is the WINDOW_SERVICE name; its default display supplies the rotation reported
        // on configuration changes.
        WindowManager windowManager = (WindowManager)this.getSystemService("window");
        this.display = windowManager.getDefaultDisplay();
        // The orientation listener stays enabled for the whole service lifetime and is disabled in
        // onDestroy.
        this.orientationListener = new OrientationChangeListener(this, this);
        this.orientationListener.enable();
        this.registerLocaleReceiver();
    }

    private void configMediaRecorder() {
        // Reading the configuration again here makes the mode follow the orientation when
        // recording starts, not when the service was created.
        this.screenOrientation = this.getResources().getConfiguration().orientation;
        // Portrait selects orientation mode 3, and anything else selects 2.
        if (this.screenOrientation == Configuration.ORIENTATION_PORTRAIT) {
            this.videoOrientation = 3;
        } else {
            this.videoOrientation = 2;
        }

        this.mediaConfig.setOrientation(this.videoOrientation);
        // The returned array holds the width at index 0 and the height at index 1.
        int[] resolution = this.mediaConfig.getVideoResolution(true);
        int width = resolution[0];
        int height = resolution[1];
        boolean audioOn = this.mediaConfig.isAudioRecordEnabled();
        int bitrate = this.mediaConfig.getVideoBitrate(true);
        int frameRate = this.mediaConfig.getVideoFrameRate(true);
        Logger.log("DuRecordService", "configMediaRecorder w:" + width + " h:" + height + " br:" + bitrate + " vo:" + this.videoOrientation + " fr:" + frameRate + " audioON:" + audioOn);
        this.recorder.setVideoBitrate(bitrate);
        this.recorder.setVideoSize(width, height);
        this.recorder.setVideoFrameRate(frameRate);
        this.recorder.setAudioSampleRate(this.mediaConfig.getAudioSampleRate());
        this.recorder.setShowTouches(this.mediaConfig.isShowTouches());
        if (this.videoOrientation == 2 || this.videoOrientation == 3) {
            this.recorder.setScreenOrientation(this.screenOrientation);
        }
    }

    private void startRecordWithPermission() {
        int duration = this.mediaConfig.getCountdownDuration();
        // A positive duration runs the countdown first; zero or less goes straight to the delayed
        // start.
        if (duration > 0) {
            this.startCountdown(duration);
        } else {
            this.startRecordingDelayed();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Logger.log("DuRecordService", "DuRecordService onBind");
        this.isUnbound = false;
        return this.binder;
    }

    /**
     * @param intent Intent，开始录屏的截屏权限等
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Restarts under START_STICKY can deliver a null intent; that, or any other action, falls
        // through to return START_STICKY.
        if (intent != null && TextUtils.equals(intent.getAction(), "com.duapps.durecorder.service.DuRecordService.add_record_permissioin")) {
            Bundle extras = intent.getExtras();
            if (extras != null) {
                int resultCode = extras.getInt("result_code");
                // Any other result code leaves the saved permission unchanged.
                if (resultCode == Activity.RESULT_OK) {
                    Intent resultData = extras.getParcelable("data");
                    this.recorder.setCapturePermission(resultCode, resultData);
                    // Uses the same monitor as the synchronized methods, so startRecord and
                    // takeScreenshot see the saved fields as one set.
                    synchronized(this) {
                        // A null data extra leaves the earlier state in place even when the result
                        // code is OK.
                        if (resultCode != 0 && resultData != null) {
                            hasResultData = true;
                            savedResultCode = resultCode;
                            savedResultData = resultData;
                        }
                    }
                }
            }

            // Listeners hear the current flag even when this result carried no permission; after a
            // denial it is false unless an earlier grant is still saved.
            synchronized(this.listeners) {
                Iterator iterator = this.listeners.iterator();

                while(iterator.hasNext()) {
                    FloatingWindowListener listener = (FloatingWindowListener)iterator.next();
                    listener.onPermissionResult(hasResultData);
                }
            }

            // The pending action runs only when a permission is held: 1 resumes the start flow,
            // including any countdown, and 2 requests a screenshot.
            if (hasResultData) {
                if (this.pendingAction == 1) {
                    this.startRecordWithPermission();
                } else if (this.pendingAction == 2) {
                    this.requestScreenshot();
                }
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, passing a null
        // intent when nothing is pending.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Logger.log("DuRecordService", "DuRecordService onUnbind");
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("DuRecordService", "onDestroy ...");
        this.isUnbound = true;
        if (this.recorder != null) {
            // The recorder is detached from this service and all listeners are dropped before it
            // is stopped and released; the field is then nulled, which isRecording checks for.
            this.recorder.setListener(null);
            synchronized(this.listeners) {
                if (this.listeners.size() > 0) {
                    this.listeners.clear();
                }
            }

            if (this.recorder.isRecording()) {
                this.recorder.stop();
                // The screen-off receiver is unregistered here only when a recording was running.
                this.unregisterScreenOffReceiver();
            }

            this.recorder.release();
            this.recorder = null;
        }

        if (this.orientationListener != null) {
            this.orientationListener.disable();
            this.orientationListener = null;
        }

        this.unregisterLocaleReceiver();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Orientation is followed only in modes 2 and 3 and only on a real change; listeners get
        // the display rotation with -1 as the second argument, and only when it differs from
        // lastRotation.
        if ((this.videoOrientation == 2 || this.videoOrientation == 3) && configuration.orientation != this.screenOrientation) {
            this.screenOrientation = configuration.orientation;
            this.recorder.setScreenOrientation(this.screenOrientation);
            synchronized(this.listeners) {
                int rotation = this.display.getRotation();
                if (rotation != this.lastRotation) {
                    Iterator iterator = this.listeners.iterator();

                    while(iterator.hasNext()) {
                        FloatingWindowListener listener = (FloatingWindowListener)iterator.next();
                        listener.onOrientationChanged(rotation, -1);
                    }

                    this.lastRotation = rotation;
                }
            }
        }

        Locale newLocale = configuration.locale;
        // Compared with the locale from onCreate or from the last change, so listeners are told
        // once per new locale.
        if (!this.locale.equals(newLocale)) {
            synchronized(this.listeners) {
                Iterator iterator = this.listeners.iterator();

                while(iterator.hasNext()) {
                    FloatingWindowListener listener = (FloatingWindowListener)iterator.next();
                    listener.onLocaleChanged(newLocale);
                }
            }

            this.locale = newLocale;
        }

    }

    private void registerScreenOffReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.SCREEN_OFF");
        // Priority 1000 places this receiver early among the ordered-broadcast receivers of
        // SCREEN_OFF.
        filter.setPriority(1000);
        this.registerReceiver(this.screenOffReceiver, filter);
    }

    public void unregisterScreenOffReceiver() {
        // unregisterReceiver throws when the receiver is not registered; swallowing that lets the
        // several callers unregister without tracking whether it is registered.
        try {
            this.unregisterReceiver(this.screenOffReceiver);
        } catch (Exception e) {
        }

    }

    final void onScreenOff() {
        // Asks the recorder to stop with code 5; the null check covers a broadcast that arrives
        // after onDestroy.
        if (this.recorder != null) {
            this.recorder.stopRecord(5);
        }

    }

    private void registerLocaleReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.obvador.screenrecorder.easy.LANGUAGE_CHANGED");
        // Locale changes arrive as an in-app local broadcast, registered in onCreate and
        // unregistered in onDestroy.
        LocalBroadcastManager.getInstance(this).registerReceiver(this.localeReceiver, filter);
    }

    private void unregisterLocaleReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(this.localeReceiver);
    }
}
