/*
 * Mirrors recorder lifecycle callbacks into the owning RecordNotificationManager. Each record
 * event sets the manager's recordState, and sometimes countingDown or videoPath, and then has the
 * manager rebuild the control notification. A captured screenshot goes to LocalScreenshotOperator
 * with a callback that holds both this listener and the bitmap. Once saving finishes, that
 * callback leads to the screenshot notification. Orientation changes reach the camera preview only
 * while it is running.
 */
package com.obvador.screenrecorder.easy.main.recorder;

import android.graphics.Bitmap;

import com.obvador.screenrecorder.easy.main.floatingwindow.FloatingWindowListener;
import com.obvador.screenrecorder.easy.main.floatingwindow.camera.CameraPreviewManager;
import com.obvador.screenrecorder.easy.utils.Logger;

import java.util.Locale;

/**
 * Holds no state of its own; every field it changes belongs to the owner.
 */
class NotificationRecordListener implements FloatingWindowListener {
/**
 * Package-visible so ScreenshotSaveCallbackImpl and ScreenshotNotificationTask can reach the
 * manager through owner.owner.
 */
final RecordNotificationManager owner;

NotificationRecordListener(RecordNotificationManager owner) {
    this.owner = owner;
}

@Override
public void onPermissionRequested() {

}

@Override
public void onPermissionResult(boolean granted) {

}

@Override
public void onCountdownStarted() {
    // While this flag is set, startRecord and quit do nothing, until onCountdownFinished clears it.
    owner.countingDown = true;
}

@Override
public void onCountdownFinished() {
    owner.countingDown = false;
}

@Override
public void onOrientationChanged(int oldOrientation, int newOrientation) {
    CameraPreviewManager cameraManager = CameraPreviewManager.getInstance(owner.context);
    // A stopped preview is left alone, so rotating the screen never starts the camera.
    if (cameraManager.isRunning()) {
        cameraManager.setScreenOrientation(newOrientation);
    }
}

@Override
public void onLocaleChanged(Locale locale) {
    // Rebuilding redraws the notification, so its texts can follow the new locale.
    owner.refreshNotification();
}

@Override
public void onScreenshotTaken(Bitmap bitmap) {
    // The callback keeps the bitmap, so the notification built after saving can show this same
    // image.
    LocalScreenshotOperator
            .saveScreenshot(bitmap, new ScreenshotSaveCallbackImpl(this, bitmap));
}

@Override
public void onStarted() {
    Logger.log("RecNotification", "onRecordStart");
    owner.recordState = RecorderState.RECORDING;
    owner.refreshNotification();
}

@Override
public void onRecordFinished(int resultCode, final String path, long duration) {
    Logger.log("RecNotification", "onRecordStop");
    owner.recordState = RecorderState.STOPPED;
    owner.refreshNotification();
    // A null path still leaves the state STOPPED, but no finished-video notification is shown and
    // the previous videoPath is kept.
    if (path != null) {
        owner.videoPath = path;
        // videoPath is set before showing, because the WATCH, SHARE and DELETE buttons on that
        // notification read it in handleAction.
        owner.showVideoNotification();
    }
}

@Override
public void onPaused() {
    Logger.log("RecNotification", "onRecordPause");
    owner.recordState = RecorderState.PAUSED;
    owner.refreshNotification();
}

@Override
public void onResumed() {
    Logger.log("RecNotification", "onRecordResume");
    owner.recordState = RecorderState.RECORDING;
    owner.refreshNotification();
}

@Override
public void onError() {
    Logger.log("RecNotification", "onRecordCancel");
    // The recording is treated as ended, so the control notification offers Start again.
    owner.recordState = RecorderState.STOPPED;
    owner.refreshNotification();
}

@Override
public void onTimeTick(long usedTime) {

}

@Override
public void onStateChanged(int errorCode) {
    Logger.log("RecNotification", "onRecordError");
    // Every state change is handled like an error here: the state becomes STOPPED whatever
    // errorCode holds.
    owner.recordState = RecorderState.STOPPED;
    owner.refreshNotification();
}
}
