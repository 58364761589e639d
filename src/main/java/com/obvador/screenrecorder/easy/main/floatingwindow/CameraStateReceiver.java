/*
 * Keeps the floating window's camera button and camera preview in step with camera state
 * broadcasts. When the camera really opens or closes, it flips the manager's cameraOn flag, saves
 * it to MediaProfile and refreshes the views with code 4.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvador.screenrecorder.easy.media.MediaProfile;

class CameraStateReceiver extends BroadcastReceiver {

    final FloatingWindowManager manager;

    CameraStateReceiver(FloatingWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // TextUtils.equals returns true when both values are null and false when only one is, so a
        // missing action or state extra matches no branch.
        if(TextUtils.equals(intent.getAction(), "com.obvador.screenrecorder.easy.action.CAMERA_STATE_CHANGED")) {
            String state = intent.getStringExtra("state");
            // The button stays disabled while the camera is opening or closing, so a tap cannot
            // start another toggle before the camera settles.
            if(TextUtils.equals(state, "state_closing") || TextUtils.equals(state, "state_opening")) {
                this.manager.cameraButton.setEnabled(false);
            } else if(TextUtils.equals(state, "state_closed")) {
                this.manager.cameraButton.setEnabled(true);
                // The cameraOn check makes a repeated closed broadcast a no-op, so the preview is
                // stopped, the flag saved and the views refreshed once per real change.
                if(this.manager.cameraOn) {
                    this.manager.cameraOn = false;
                    if(this.manager.cameraPreviewManager != null && this.manager.cameraPreviewManager.isRunning()) {
                        this.manager.cameraPreviewManager.stop();
                    }

                    MediaProfile.getInstance(this.manager.context).setCameraOn(this.manager.cameraOn);
                    this.manager.updateViews(4);
                }
            } else if(TextUtils.equals(state, "state_opened")) {
                this.manager.cameraButton.setEnabled(true);
                if(!this.manager.cameraOn) {
                    this.manager.cameraOn = true;
                    if(this.manager.cameraPreviewManager != null && !this.manager.cameraPreviewManager.isRunning()) {
                        this.manager.cameraPreviewManager.start();
                    }

                    MediaProfile.getInstance(this.manager.context).setCameraOn(this.manager.cameraOn);
                    this.manager.updateViews(4);
                }
            } else if(TextUtils.equals(state, "state_error")) {
                // An error re-enables the button and stops a running preview, but leaves cameraOn
                // and the saved profile value as they were.
                this.manager.cameraButton.setEnabled(true);
                this.manager.updateViews(4);
                if(this.manager.cameraPreviewManager != null && this.manager.cameraPreviewManager.isRunning()) {
                    this.manager.cameraPreviewManager.stop();
                }
            }
        }

    }

}
