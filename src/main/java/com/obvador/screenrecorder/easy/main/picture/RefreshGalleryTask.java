package com.obvador.screenrecorder.easy.main.picture;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Main thread, after a successful save: the editor closes and the screenshots grid is told to
 * clear its selection and redraw, as after a stitch.
 */
class RefreshGalleryTask implements Runnable {
    final PictureEditActivity activity;

    RefreshGalleryTask(PictureEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.finish();
        LocalBroadcastManager.getInstance(this.activity).sendBroadcast(new Intent("com.obvador.screenrecorder.easy.action.CLEAR_BTN_STATE"));
    }
}
