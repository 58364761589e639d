/*
 * Receives the result of saving a screenshot. A null or empty path means the save failed and
 * produces an error toast. Any other path is stored on the manager, and then a task is posted that
 * shows the screenshot notification with the bitmap kept here.
 */
package com.obvador.screenrecorder.easy.main.recorder;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.ui.ToastHelper;
import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;

 class ScreenshotSaveCallbackImpl implements ScreenshotCallback {
final NotificationRecordListener owner;
/**
 * Kept so the notification shows the captured image without reading the saved file back.
 */
final Bitmap bitmap;

ScreenshotSaveCallbackImpl(NotificationRecordListener owner, Bitmap bitmap) {
    this.owner = owner;
    this.bitmap = bitmap;
}

@Override
public void onResult(String path) {
    // TextUtils.isEmpty treats both null and "" as a failed save.
    if (TextUtils.isEmpty(path)) {
        ToastHelper.show(R.string.durec_save_screenshot_error);
    } else {
        // Stored before the post, so the delete, share and watch actions handled later use this
        // path.
        owner.owner.screenshotPath = path;
        TaskExecutor.post(new ScreenshotNotificationTask(this));
    }
}
}
