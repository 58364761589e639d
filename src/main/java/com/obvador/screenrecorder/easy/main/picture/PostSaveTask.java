package com.obvador.screenrecorder.easy.main.picture;

import android.view.View;

/**
 * Main thread, after every save: hides the loading view and gives the current tool back.
 */
class PostSaveTask implements Runnable {
    final PictureEditActivity activity;

    PostSaveTask(PictureEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.loadingView.setVisibility(View.GONE);
        this.activity.saving = false;
        this.activity.mosaicView.setEnabled(this.activity.mosaicTab.isSelected());
        this.activity.cropView.setEnabled(this.activity.cropTab.isSelected());
    }
}
