/*
 * Holds one process-wide CameraWindow behind a lazily created singleton, and start, stop and
 * isRunning forward to that window. Only the Context passed to the first getInstance builds the
 * window; later contexts return the existing instance. release stops a window that is showing and
 * drops the instance, so the next getInstance builds a new one.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.camera;

import android.content.Context;

public class CameraPreviewManager {
    private CameraWindow window;
    private static CameraPreviewManager instance;

    private CameraPreviewManager(Context context) {
        this.window = new CameraWindow(context);
    }

    public static CameraPreviewManager getInstance(Context context) {
        // Double-checked creation: the second null test inside the lock stops two threads from
        // each building a window.
        if (instance == null) {
            synchronized (CameraPreviewManager.class) {
                if (instance == null) {
                    instance = new CameraPreviewManager(context);
                }
            }
        }

        return instance;
    }

    public static void release() {
        if (instance != null) {
            if (instance.isRunning()) {
                instance.stop();
            }

            instance = null;
        }
    }

    public void start() {
        this.window.callSuperShow();
    }

    public void stop() {
        this.window.callSuperHide();
    }

    public boolean isRunning() {
        return this.window.isShowing();
    }

    public void setScreenOrientation(int orientation) {
        this.window.setCurrentScreenOrientation(orientation);
    }
}
