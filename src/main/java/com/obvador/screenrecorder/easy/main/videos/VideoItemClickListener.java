/*
 * Sends taps on one video row to play, share, delete or rename for the video this listener was
 * created with. The constructor registers this one instance on all four views, and onClick tells
 * them apart by view identity. Each action also reports its analytics event through the adapter.
 */
package com.obvador.screenrecorder.easy.main.videos;

import android.view.View;

class VideoItemClickListener implements View.OnClickListener {

    final VideoListAdapter adapter;

    VideoViewHolder holder;
    LocalVideo video;

    public VideoItemClickListener(VideoListAdapter adapter, VideoViewHolder holder, LocalVideo video) {
        this.adapter = adapter;
        this.holder = holder;
        this.video = video;

        // Registering here replaces any listener left by an earlier bind of the same holder, so a
        // recycled row acts on the video it now shows.
        holder.container.setOnClickListener(this);
        holder.shareButton.setOnClickListener(this);
        holder.deleteButton.setOnClickListener(this);
        holder.renameButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == holder.container) {
            LocalVideoActions.playVideo(adapter.activity, video);
            adapter.trackVideoClick();
        } else if (v == holder.shareButton) {
            adapter.shareVideo(video.getLocalPath());
            adapter.trackShare();
        } else if (v == holder.deleteButton) {
            adapter.confirmDelete(video.getLocalPath());
            adapter.trackDelete();
        } else if (v == holder.renameButton) {
            adapter.showRenameDialog(video.getSimpleTitle(), video.getLocalPath());
            adapter.trackRename();
        }
    }
}
