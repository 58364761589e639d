/*
 * Handles the confirm button of the delete dialog built in LocalVideoActions.showDeleteDialog. It
 * starts the background deletion, notifies the caller, and broadcasts the path so that
 * LocalVideosFragment drops the entry from its list.
 */
package com.obvador.screenrecorder.easy.main.videos;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

final class DeleteDialogClickListener implements DialogInterface.OnClickListener {
    final String videoPath;
    final Context context;
    final DeleteCallback callback;
    final String category;




    DeleteDialogClickListener(String videoPath, String category, DeleteCallback confirmCallback, Context ctx) {
        this.videoPath = videoPath;
        this.category = category;
        callback = confirmCallback;
        context = ctx;
    }






    public void onClick(DialogInterface dialog, int which) {
        // Set before dismiss() below, so DeleteDismissListener sees the confirmation and skips its
        // dismissed callback.
        LocalVideoActions.deleteConfirmed = true;
        LocalVideoActions.deleteFileAsync(videoPath, category);
        if (callback != null) {
            callback.onConfirm();
        }

        // Sent right away, before the background deletion reports its outcome.
        Intent intent = new Intent("com.obvador.screenrecorder.easy.action.DELETE_VIDEO");
        intent.putExtra("key_video_path", videoPath);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        dialog.dismiss();
    }
}
