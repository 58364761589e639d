/*
 * Wraps a caller's RecognizeCallback for RecognizeTask, which may report from any thread. Each
 * notification becomes a Runnable (ResultNotifier, FailureNotifier or CancelNotifier) holding this
 * wrapper, posted through a Handler on the main Looper. The notifiers read the callback field when
 * they run, not when posted.
 */
package com.obvador.screenrecorder.easy.main.picture.stitch;

import android.os.Handler;
import android.os.Looper;

/**
 * Posts RecognizeCallback notifications on to the main UI thread.
 */
class MainThreadCallback implements RecognizeCallback {

    final BitmapRecognizer recognizer;
    RecognizeCallback callback;

    MainThreadCallback(BitmapRecognizer recognizer, RecognizeCallback callback){
        this.recognizer = recognizer;
        this.callback = callback;
    }

    Handler handler;

    @Override
    public void onResult(RecognizeResult result) {
        ensureHandler();

        handler.post(new ResultNotifier(this,result));
    }

    @Override
    public void onFailure() {
        ensureHandler();

        handler.post(new FailureNotifier(this));
    }

    @Override
    public void onCancel() {
        ensureHandler();

        handler.post(new CancelNotifier(this));
    }

    // Create the main-thread handler lazily
    private void ensureHandler() {
        // Built on the first notification; the synchronized recheck keeps two reporting threads
        // from each creating one.
        if (handler == null) {
            synchronized (this) {
                if (handler == null) {
                    handler = new Handler(Looper.getMainLooper());
                }
            }
        }
    }
}
