/*
 * Background step that opens the chosen camera, then starts its preview and schedules the opened
 * notice. If Camera.open throws, the error goes to analytics, to the callback and to a state_error
 * broadcast, and nothing else runs.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.camera;

import android.hardware.Camera;
import android.util.Log;

import com.obvador.screenrecorder.easy.report.analytics.AnalyticsTracker;
import com.obvador.screenrecorder.easy.utils.Logger;

class OpenCameraTask implements Runnable {
    final CameraController owner;
    final int width;
    final int height;

    OpenCameraTask(CameraController owner, int width, int height) {
        this.owner = owner;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        Logger.debug(CameraController.TAG, "Camera open....");
        try {
            this.owner.camera = Camera.open(this.owner.cameraId);
        } catch (RuntimeException e) {
            AnalyticsTracker.getInstance().reportEvent("record_details", "camera_err", Log.getStackTraceString(e));
            e.printStackTrace();
            this.owner.notifyError();
            return;
        }

        Logger.debug(CameraController.TAG, "Camera open over....");
        // Without a callback, the opened camera gets no preview started and no opened notice.
        if (this.owner.callback != null && this.owner.camera != null) {
            this.owner.startPreview(this.width, this.height);
            this.owner.notifyOpenedDelayed();
        }

    }
}
