/*
 * Turns camera state broadcasts into changes on a RecordNotificationManager. While the camera is
 * opening or closing, the manager is marked as not able to switch the camera. Once the camera
 * settles as closed, opened or in error, switching is allowed again. On closed or opened, the
 * receiver also brings the shared cameraOpen flag, the camera preview and the stored camera-on
 * setting into line with the new state, then refreshes the notification.
 */
package com.obvador.screenrecorder.easy.main.recorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvador.screenrecorder.easy.main.floatingwindow.camera.CameraPreviewManager;
import com.obvador.screenrecorder.easy.media.MediaProfile;

class CameraStateReceiver extends BroadcastReceiver {
    final RecordNotificationManager recorder;

    CameraStateReceiver(RecordNotificationManager recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals(intent.getAction(), "com.obvador.screenrecorder.easy.action.CAMERA_STATE_CHANGED")) {
            String state = intent.getStringExtra("state");
            if (TextUtils.equals(state, "state_closing") ||
                    TextUtils.equals(state, "state_opening")) {
                // A transition is under way, so switching stays blocked until a settled state
                // arrives.
                recorder.cameraSwitchable = false;
            } else if (TextUtils.equals(state, "state_closed")) {
                recorder.cameraSwitchable = true;
                // Checking cameraOpen first makes a repeated closed broadcast do nothing, so the
                // preview stops and the notification refreshes only once per change.
                if (recorder.cameraOpen) {
                    recorder.cameraOpen = false;
                    if (CameraPreviewManager.getInstance(recorder.context).isRunning()) {
                        CameraPreviewManager.getInstance(recorder.context).stop();
                    }
                    // This runs after cameraOpen is cleared, so the value stored is false.
                    MediaProfile.getInstance(recorder.context).setCameraOn(recorder.cameraOpen);
                    recorder.refreshNotification();
                }
            } else if (TextUtils.equals(state, "state_opened")) {
                recorder.cameraSwitchable = true;
                // The same guard as the closed branch: a repeated opened broadcast does nothing.
                if (!recorder.cameraOpen) {
                    recorder.cameraOpen = true;
                    if (!CameraPreviewManager.getInstance(recorder.context).isRunning()) {
                        CameraPreviewManager.getInstance(recorder.context).start();
                    }
                    MediaProfile.getInstance(recorder.context).setCameraOn(recorder.cameraOpen);
                    recorder.refreshNotification();
                }
            } else if (TextUtils.equals(state, "state_error")) {
                // An error ends the transition as well, but cameraOpen, the preview and the
                // notification are left untouched.
                recorder.cameraSwitchable = true;
            }
        }
    }
}
