package com.obvador.screenrecorder.easy.main.picture;

import android.graphics.Bitmap;

import com.obvador.screenrecorder.easy.utils.ImageUtils;
import com.obvador.screenrecorder.easy.utils.RecorderUtils;
import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;

/**
 * Worker step of the editor: decodes the picture to at most about one screen of pixels and hands
 * it to the mosaic view; then has EditReadyRunnable finish the set-up on the main thread.
 */
class InitCropTask implements Runnable {
    final PictureEditActivity activity;

    InitCropTask(PictureEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Bitmap bitmap = ImageUtils.decodeScaled(this.activity.imagePath, RecorderUtils.getScreenWidth(),
                RecorderUtils.getScreenHeight(), -1, -1);
        if (bitmap != null) {
            this.activity.mosaicView.setImageBitmap(bitmap);
        }
        TaskExecutor.postToMainThread(new EditReadyRunnable(this.activity));
    }
}
