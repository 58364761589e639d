package com.obvador.screenrecorder.easy.main.picture;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.ui.ToastHelper;

/**
 * Follow-up step after PictureLoadTask, on the main thread.
 */
class TinyImageCheckRunnable implements Runnable {
    final PictureLoadTask loadTask;
    final boolean showTooTinyToast;

    TinyImageCheckRunnable(PictureLoadTask loadTask, boolean showTooTinyToast) {
        this.loadTask = loadTask;
        this.showTooTinyToast = showTooTinyToast;
    }

    @Override
    public void run() {
        // The stitch views are shown first, before any toast or finish.
        this.loadTask.activity.showStitchViews();
        if(this.showTooTinyToast) {
            ToastHelper.showToast(R.string.durec_picture_stitch_img_too_tiny);
        }

        // With no image left to stitch, the screen closes.
        if(this.loadTask.activity.stitchItems.size() == 0) {
            this.loadTask.activity.finish();
        }

    }
}
