/*
 * Static helpers for a screenshot file: saving a bitmap as a JPEG, previewing it in the photo
 * pager, sharing it through ShareActivity, and deleting it, each followed by an analytics event.
 * Saving and deleting run in the background through TaskExecutor, using ScreenshotSaveTask and
 * DeleteScreenshotTask, which call back into saveBitmap and the package-level log methods. Preview
 * and share first check that the path is non-empty and that the file exists, and show a not-found
 * toast when the file is missing.
 */
package com.obvador.screenrecorder.easy.main.recorder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.main.picture.picker.PhotoPagerIntents;
import com.obvador.screenrecorder.easy.main.share.ShareActivity;
import com.obvador.screenrecorder.easy.main.common.StoragePaths;
import com.obvador.screenrecorder.easy.report.analytics.AnalyticsTracker;
import com.obvador.screenrecorder.easy.ui.ToastHelper;
import com.obvador.screenrecorder.easy.utils.FileUtils;
import com.obvador.screenrecorder.easy.utils.ImageUtils;
import com.obvador.screenrecorder.easy.utils.Logger;
import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

class LocalScreenshotOperator {
    public static void watchScreenshot(Context context, String path) {
        // An empty or null path is only logged, while a missing file gets a user-visible toast.
        if (TextUtils.isEmpty(path)) {
            Logger.d("LocalScreenshotOperator", "watchScreenshot: the screenshot path is empty");
            return;
        }
        if (!FileUtils.fileExists(path)) {
            ToastHelper.show(R.string.durec_picture_not_found);
            return;
        }
        // The pager takes a list, so the single path is wrapped and shown as item 0.
        ArrayList photos = new ArrayList();
        photos.add(path);
        PhotoPagerIntents.newBuilder()
                .setPhotos(photos)
                .setCurrentItem(0)
                .launch(context);
        logPreviewEvent();
    }

    public static void saveScreenshot(Bitmap bitmap, ScreenshotCallback screenshotCallback) {
        // With no bitmap, the callback gets null at once on the calling thread. If there is also
        // no callback, the task still runs and saveBitmap simply returns null.
        if (null == bitmap && screenshotCallback != null) {
            screenshotCallback.onResult(null);
            return;
        }

        // Save on a background thread; the callback is delivered on the main thread
        TaskExecutor.runInBackground(new ScreenshotSaveTask(bitmap, screenshotCallback));
    }

    static String saveBitmap(Bitmap bitmap) {
        if (null == bitmap) {
            return null;
        }

        // The name is a two-digit year, month, day, an underscore, then hour, minute and second,
        // plus "_rmscr.jpg", so two saves in the same second share a name.
        String path = StoragePaths.getScreenshotPath() + File.separator + createFileName() + ".jpg";
        File file = new File(path);
        // An existing file with that name is removed first, so a same-second save replaces the
        // earlier one.
        if (file.exists()) {
            file.delete();
        }

        // 100 is the highest JPEG quality. ScreenshotSaveTask treats a non-null result as a saved
        // path.
        return ImageUtils.saveBitmap(file, bitmap, Bitmap.CompressFormat.JPEG, 100);
    }

    private static String createFileName() {
        return new SimpleDateFormat("yyMMdd_HHmmss")
                .format(Calendar.getInstance().getTime())
                + "_rmscr";
    }

    public static void deleteScreenshot(String path) {
        if (TextUtils.isEmpty(path)) {
            Logger.d("LocalScreenshotOperator", "deleteScreenshot: the path is empty");
            return;
        }
        // A nonexistent file is skipped silently. The delete_image event is logged as soon as the
        // task is queued, before its outcome is known.
        if (FileUtils.fileExists(path)) {
            TaskExecutor.runInBackground(new DeleteScreenshotTask(path));
            logDeleteEvent();
        }
    }

    public static void shareScreenshot(Context context, String path) {
        if (context == null) {
            Logger.d("LocalScreenshotOperator", "shareScreenshot: context == null");
            return;
        }
        if (TextUtils.isEmpty(path)) {
            Logger.d("LocalScreenshotOperator", "shareScreenshot: the path is empty");
            return;
        }
        if (!FileUtils.fileExists(path)) {
            ToastHelper.show(R.string.durec_picture_not_found);
            return;
        }
        Intent intent = new Intent(context, ShareActivity.class);
        intent.putExtra("type", 1);
        // NEW_TASK lets the activity start even when context is not an activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ArrayList<String> paths = new ArrayList<>(1);
        paths.add(path);
        intent.putStringArrayListExtra("list", paths);
        context.startActivity(intent);
        logShareEvent();
    }

    /**
     * Called from ScreenshotSaveTask only when a non-null saved path came back.
     */
    static void logScreenshotSuccess() {
        AnalyticsTracker.getInstance().reportEvent("record_details", "screenshot_successful", "");
    }

    private static void logShareEvent() {
        AnalyticsTracker.getInstance().reportEvent("local_images", "share_image", "noti");
    }

    private static void logDeleteEvent() {
        AnalyticsTracker.getInstance().reportEvent("local_images", "delete_image", "noti");
    }

    /**
     * Called from DeleteScreenshotTask on its background thread. Unlike the "noti" events, these
     * outcome events send a null label.
     */
    static void logDeleteSuccess() {
        AnalyticsTracker.getInstance().reportEvent("local_images", "delete_image_success", null);
    }

    static void logDeleteFailure() {
        AnalyticsTracker.getInstance().reportEvent("local_images", "delete_image_fail", null);
    }

    private static void logPreviewEvent() {
        AnalyticsTracker.getInstance().reportEvent("local_images", "preview_image", "noti");
    }
}
