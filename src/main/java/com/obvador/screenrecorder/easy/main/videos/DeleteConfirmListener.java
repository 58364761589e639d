/*
 * Runs after the user confirms deleting a video from the list. It looks up where the path sits now
 * and hands the path and that position to the adapter's removal listener, or shows a failure toast
 * when the path is no longer listed.
 */
package com.obvador.screenrecorder.easy.main.videos;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.ui.ToastHelper;

class DeleteConfirmListener implements DeleteCallback {

    final VideoListAdapter adapter;
    final String path;

    DeleteConfirmListener(VideoListAdapter adapter, String path) {
        this.adapter = adapter;
        this.path = path;
    }

    @Override
    public void onConfirm() {
        // Looked up at confirm time, so the position matches the list as it is now.
        int index = adapter.indexOfVideoPath(path);
        if (index == -1) {
            ToastHelper.showToast(R.string.durec_del_fail);
        } else if (adapter.listener != null) {
            adapter.listener.onVideoRemoved(path, index);
        }
    }
}
