package com.obvador.screenrecorder.easy.main.picture;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.ui.ToastHelper;

/**
 * Follow-up step after PictureLoadTask; the field named activity holds that task.
 */
class TinyImageCheckRunnable implements Runnable {
    final PictureLoadTask activity;
    final boolean showTooTinyToast;

    TinyImageCheckRunnable(PictureLoadTask loadTask, boolean showTooTinyToast) {
        this.activity = loadTask;
        this.showTooTinyToast = showTooTinyToast;
    }

    @Override
    public void run() {
        // The page name is checked first, before any toast or finish.
        this.activity.activity.checkPageName();
        if(this.showTooTinyToast) {
            ToastHelper.showToast(R.string.durec_picture_stitch_img_too_tiny);
        }

        // With no image left to stitch, the screen closes.
        if(this.activity.activity.imagePaths.size() == 0) {
            this.activity.activity.finish();
        }

    }
}
