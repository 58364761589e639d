/*
 * Hands a save result to ScreenshotSaveTask's callback on the UI thread. It is only posted when
 * that callback is non-null.
 */
package com.obvador.screenrecorder.easy.main.recorder;

class ScreenshotCallbackTask implements Runnable {
    final String path;
    final ScreenshotSaveTask saveTask;

    ScreenshotCallbackTask(ScreenshotSaveTask saveTask, String path) {
        this.saveTask = saveTask;
        this.path = path;
    }

    @Override
    public void run() {
        this.saveTask.callback.onResult(this.path);
    }
}
