/*
 * Main-thread step posted by onCameraOpened that removes the tip from the layout so the preview
 * shows through.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.camera;

import android.view.View;

class HideTipTask implements Runnable {
    final CameraPreviewView view;

    HideTipTask(CameraPreviewView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.tipView.setVisibility(View.GONE);
    }
}
