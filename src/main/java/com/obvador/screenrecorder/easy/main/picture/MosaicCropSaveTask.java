/*
 * Runs on a worker thread: the activity cuts the rect out of the edited bitmap, the source bitmap
 * is freed, and the cropped result is written to path.
 */
package com.obvador.screenrecorder.easy.main.picture;

import android.graphics.Bitmap;
import android.graphics.Rect;

/**
 * Worker: cuts the crop rect (bitmap pixels) out of the edited picture and writes it.
 */
class MosaicCropSaveTask implements Runnable {
    final PictureEditActivity activity;
    final Bitmap bitmap;
    final Rect rect;
    final int width;
    final int height;
    final String path;

    MosaicCropSaveTask(PictureEditActivity activity, Bitmap bitmap, Rect rect, int width, int height, String path) {
        this.activity = activity;
        this.bitmap = bitmap;
        this.rect = rect;
        this.width = width;
        this.height = height;
        this.path = path;
    }

    @Override
    public void run() {
        // cropBitmap is handed the source, so the source is recycled only after the cut returns.
        // Swapping these two steps would hand it a recycled bitmap.
        Bitmap cropped = this.activity.cropBitmap(this.bitmap, this.rect, this.width, this.height);
        this.activity.recycleBitmap(this.bitmap);
        this.activity.saveBitmapFile(this.path, cropped);
    }
}
