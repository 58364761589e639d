/*
 * Main-thread step posted by onCameraError. It hides the tip text and shows the camera error toast
 * instead, which leaves the black background visible.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.camera;

import android.view.View;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.ui.ToastHelper;

class ShowErrorTask implements Runnable {
    final CameraPreviewView view;

    ShowErrorTask(CameraPreviewView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.tipView.setVisibility(View.GONE);
        ToastHelper.showTextRes(this.view.getContext(), R.string.durec_camera_window_error);
    }
}
