/*
 * Background step of saveScreenshot: it writes the bitmap through saveBitmap, then posts the
 * resulting path, which may be null, to the callback on the UI thread through
 * ScreenshotCallbackTask.
 */
package com.obvador.screenrecorder.easy.main.recorder;

import android.graphics.Bitmap;

import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;

final class ScreenshotSaveTask implements Runnable {
    final Bitmap bitmap;
    final ScreenshotCallback callback;

    ScreenshotSaveTask(Bitmap bitmap, ScreenshotCallback callback) {
        this.bitmap = bitmap;
        this.callback = callback;
    }

    @Override
    public void run() {
        String path = LocalScreenshotOperator.saveBitmap(bitmap);
        // With no callback the save still happens, but no success event is logged.
        if (callback != null) {
            TaskExecutor.runOnUiThread(new ScreenshotCallbackTask(this, path));
            if (path != null) {
                LocalScreenshotOperator.logScreenshotSuccess();
            }
        }
    }
}
