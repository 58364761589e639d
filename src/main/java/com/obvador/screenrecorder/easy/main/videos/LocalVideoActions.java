/*
 * Entry points for acting on a recorded video: open or play it, share it, and delete it. Sharing
 * and deleting first check that the file exists, and opening checks that the video could be
 * loaded; a not-found toast shows otherwise. Deletion runs as a chain: showDeleteDialog builds the
 * dialog, DeleteDialogClickListener and DeleteDismissListener coordinate through the static
 * deleteConfirmed flag, deleteFileAsync queues a DeleteFileTask, and DeleteResultTask reports back
 * through the two report methods.
 */
package com.obvador.screenrecorder.easy.main.videos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.report.analytics.AnalyticsTracker;
import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;
import com.obvador.screenrecorder.easy.main.common.VideoFileManager;
import com.obvador.screenrecorder.easy.main.player.PlayerActivity;
import com.obvador.screenrecorder.easy.main.share.ShareActivity;
import com.obvador.screenrecorder.easy.ui.CommonDialog;
import com.obvador.screenrecorder.easy.ui.ToastHelper;

import java.io.File;

public class LocalVideoActions {
    /**
     * Set true by the confirm button and reset to false each time showDeleteDialog opens a dialog.
     * The dismiss listener reads it to tell a confirmed delete from a cancel, and because it is
     * static, all open delete dialogs share it.
     */
    static boolean deleteConfirmed = false;



    public static void openVideo(Context context, String localPath) {
        // A null result means the video could not be loaded, which is reported with the not-found
        // toast.
        LocalVideo video = VideoFileManager.loadVideo(localPath);
        if (video == null) {
            ToastHelper.show(R.string.durec_video_not_found);
        } else {
            playVideo(context, video);
        }
    }



    public static void playVideo(Context context, LocalVideo video) {
        // An empty width or height string becomes 0. Otherwise the string must parse as an int,
        // since Integer.parseInt throws on anything else.
        int width = TextUtils.isEmpty(video.getVideoWidth()) ?
                0 : Integer.parseInt(video.getVideoWidth());
        int height = TextUtils.isEmpty(video.getVideoHeight()) ?
                0 : Integer.parseInt(video.getVideoHeight());
        PlayerActivity.start(context, video.getLocalPath(), width, height);
    }



    public static void shareVideo(Context context, String localPath) {
        if (fileExists(localPath)) {
            Intent intent = new Intent(context, ShareActivity.class);
            intent.putExtra("path", localPath);
            // NEW_TASK lets the activity start from a context that is not an Activity. CLEAR_TOP
            // clears the activities above an existing ShareActivity in the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            ToastHelper.show(R.string.durec_video_not_found);
        }
    }



    public static void deleteVideo(Context context, String localPath, String category) {
        if (fileExists(localPath)) {
            DeleteVideoDialogActivity.start(context, localPath, category);
        } else {
            ToastHelper.show(R.string.durec_video_not_found);
        }
    }



    /**
     * Throws IllegalArgumentException unless the context is an Activity. A missing file shows a
     * toast and counts as a dismissal, and either callback may be null.
     */
    public static void showDeleteDialog(Context context, final String localPath,
                                        final String category, DeleteCallback callback,
                                        OnDismissedCallback dismissedCallback) {
        if (fileExists(localPath)) {
            if (!(context instanceof Activity)) {
                throw new IllegalArgumentException("context must be from Activity!");
            }

            // Reset before each dialog, so that a confirmation from an earlier dialog does not
            // suppress this dialog's dismissed callback.
            deleteConfirmed = false;
            CommonDialog dialog = new CommonDialog(context);
            dialog.setTitleVisible(false);
            dialog.setCloseVisible(false);
            View contentView = LayoutInflater.from(context).inflate(R.layout.durec_emoji_dialog_layout, null);
            ((ImageView)contentView.findViewById(R.id.icon)).setImageResource(R.drawable.durec_delete_dialog_icon);
            ((TextView)contentView.findViewById(R.id.message)).setText(R.string.durec_delete_local_video_prompt);
            dialog.setView(contentView);
            dialog.setPositiveButton(R.string.durec_dialog_delete_btn, new DeleteDialogClickListener(localPath, category
                    , callback, context));
            // Cancel has no click listener, so whether the dismissed callback runs depends only on
            // deleteConfirmed still being false.
            dialog.setNegativeButton(R.string.durec_common_cancel, null);
            dialog.setCanceledOnTouchOutside(true);
            dialog.setOnDismissListener(new DeleteDismissListener(dismissedCallback));
            dialog.show();
        } else {
            ToastHelper.show(R.string.durec_video_not_found);
            if (dismissedCallback != null) {
                dismissedCallback.onDismissed();
            }
        }
    }



    public synchronized static void deleteFileAsync(String localPath, String category) {
        // Only queues the DeleteFileTask; the result toast and analytics come later from
        // DeleteResultTask.
        TaskExecutor.runInBackground(new DeleteFileTask(localPath, category));
    }


    private static boolean fileExists(String path) {
        // A null path counts as missing.
        return path != null ? new File(path).exists() : false;
    }



    /**
     * No event is reported when category is empty; the same applies to reportDeleteFail.
     */
    static void reportDeleteSuccess(String category) {
        if (!TextUtils.isEmpty(category)) {
            AnalyticsTracker.getInstance().reportEvent(category,
                    (new StringBuilder()).append("local_").append("delete_success").toString(), null);
        }
    }


    static void reportDeleteFail(String category) {
        if (!TextUtils.isEmpty(category)) {
            // The event name is "local_delete_fail", the counterpart of "local_delete_success" in
            // reportDeleteSuccess.
            AnalyticsTracker.getInstance().reportEvent(category,
                    (new StringBuilder()).append("local_").append("delete_fail").toString(), null);
        }
    }


}
