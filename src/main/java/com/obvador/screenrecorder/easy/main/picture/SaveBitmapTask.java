/*
 * Worker-thread task that passes the stored bitmap and path straight to the activity's
 * saveBitmapFile, with no cropping and no recycling.
 */
package com.obvador.screenrecorder.easy.main.picture;

import android.graphics.Bitmap;

/**
 * Worker: writes the edited picture without a crop.
 */
class SaveBitmapTask implements Runnable {
    final PictureEditActivity activity;
    final String path;
    final Bitmap bitmap;

    SaveBitmapTask(PictureEditActivity activity, String path, Bitmap bitmap) {
        this.activity = activity;
        this.path = path;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        this.activity.saveBitmapFile(this.path, this.bitmap);
    }
}
