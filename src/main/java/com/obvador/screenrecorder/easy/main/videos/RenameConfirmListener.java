/*
 * Applies a name typed in the rename dialog to the video at a stored path and reports the result
 * with a toast.
 */
package com.obvador.screenrecorder.easy.main.videos;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.ui.ToastHelper;

class RenameConfirmListener implements OnRenameListener {

    final VideoListAdapter adapter;
    final String path;

    RenameConfirmListener(VideoListAdapter adapter, String path) {
        this.adapter = adapter;
        this.path = path;
    }

    @Override
    public void onRename(String newName) {
        int index = adapter.indexOfVideoPath(path);
        int result = adapter.renameVideo(path, newName, index);
        // 2 means the name is taken, and the dialog stays open for another try. 1 and 0 close it
        // after the failure or success toast; a vanished path gives index -1, which renameVideo
        // returns as 1.
        if (result == 2) {
            ToastHelper.showToast(R.string.durec_rename_video_name_exist);
        } else {
            if (result == 1) {
                ToastHelper.showToast(R.string.durec_rename_video_failed);
            } else if (result == 0) {
                ToastHelper.showToast(R.string.durec_rename_video_success);
            }
            adapter.renameDialog.dismiss();
        }
        // The confirm event is reported on every attempt, including rejected duplicates.
        adapter.trackRenameConfirm();
    }
}
