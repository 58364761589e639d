/*
 * Posted after a screenshot is saved; it shows notification 203 for the captured bitmap through
 * the manager reached by callback.owner.owner.
 */
package com.obvador.screenrecorder.easy.main.recorder;

class ScreenshotNotificationTask implements Runnable {
final ScreenshotSaveCallbackImpl callback;

ScreenshotNotificationTask(ScreenshotSaveCallbackImpl callback) {
    this.callback = callback;
}

@Override
public void run() {
    callback.owner.owner.showScreenshotNotification(callback.bitmap);
}
}
