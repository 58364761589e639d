/*
 * Builds a RecognizeTask for two bitmaps, wrapping the callback in a MainThreadCallback so
 * outcomes are posted to the main thread.
 */
package com.obvador.screenrecorder.easy.main.picture.stitch;

import android.graphics.Bitmap;

/**
 * 识别Bitmap的相似性
 */
public class BitmapRecognizer {

    public static String TAG = "BitmapRecognizer";

    public BitmapRecognizer() {
    }

    /**
     * The returned task is not started; the caller must run it.
     */
    public RecognizeTask recognize(Bitmap firstBitmap, Bitmap secondBitmap, RecognizeCallback callback) {
        final RecognizeTask task = new RecognizeTask(this);
        task.firstBitmap = firstBitmap;
        task.secondBitmap = secondBitmap;
        task.callback = new MainThreadCallback(this,callback);
        return task;
    }

}
