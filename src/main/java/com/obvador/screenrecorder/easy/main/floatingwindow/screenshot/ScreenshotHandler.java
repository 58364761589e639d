package com.obvador.screenrecorder.easy.main.floatingwindow.screenshot;

import android.content.Context;
import android.graphics.Bitmap;

import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;

/**
 * Last step of a screenshot taken from the floating window. The service hands the same bitmap to
 * every listener, and the recorder's notification listener saves it, so nothing is written here:
 * only the controls come back, on the main thread.
 */
public class ScreenshotHandler {

    public static void saveScreenshot(Context context, Bitmap bitmap, Runnable onDone) {
        TaskExecutor.post(onDone);
    }
}
