package com.obvador.screenrecorder.easy.main.picture;

import android.view.View;

/**
 * Main thread, after InitCropTask: hides the loading view and applies the mode the editor was
 * opened in.
 */
class EditReadyRunnable implements Runnable {
    final PictureEditActivity activity;

    EditReadyRunnable(PictureEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.loadingView.setVisibility(View.GONE);
        this.activity.updateMode();
    }
}
