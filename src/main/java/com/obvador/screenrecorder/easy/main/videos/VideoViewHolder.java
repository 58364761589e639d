/*
 * Binds one LocalVideo to a list row: a thumbnail loaded by Glide from the video file, plus the
 * formatted duration, title and size. It then attaches a listener for the row's actions. The
 * duration is filled on first bind and cached on the item.
 */
package com.obvador.screenrecorder.easy.main.videos;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.utils.FileUtils;

public class VideoViewHolder extends RecyclerView.ViewHolder {
    final VideoListAdapter adapter;

    ImageView thumbView;
    TextView durationView;
    TextView nameView;
    TextView sizeView;
    ImageView shareButton;
    ImageView deleteButton;
    ImageView renameButton;
    View container;
    View clickArea;

    public VideoViewHolder(VideoListAdapter adapter, View view) {
        super(view);
        this.adapter = adapter;

        container = view.findViewById(R.id.durec_video_container);
        clickArea = view.findViewById(R.id.durec_video_container);
        thumbView = (ImageView) view.findViewById(R.id.video_thumb_view);
        durationView = (TextView) view.findViewById(R.id.video_duration);
        nameView = (TextView) view.findViewById(R.id.durec_video_name);
        sizeView = (TextView) view.findViewById(R.id.durec_video_size);
        shareButton = (ImageView) view.findViewById(R.id.durec_video_share);
        deleteButton = (ImageView) view.findViewById(R.id.durec_video_delete);
        renameButton = (ImageView) view.findViewById(R.id.durec_video_rename);
    }

    public void bind(final LocalVideo video) {
        // -1 is LocalVideo's unknown marker. The value read from the file is stored on the object,
        // so later binds of the same item skip the file access.
        if (video.getDurationMs() == -1) {
            video.setDurationMs(FileUtils.getVideoDuration(video.getLocalPath()));
        }

        // The same placeholder shows while the thumbnail loads and when loading fails.
        Glide.with(adapter.activity).load(video.getLocalPath()).placeholder(R.drawable.durec_local_video_placeholder).error(R.drawable.durec_local_video_placeholder).into(thumbView);
        durationView.setText(adapter.formatDuration(video.getDurationMs()));
        nameView.setText(video.getSimpleTitle());
        // The size is shown in megabytes through the durec_video_size format string.
        sizeView.setText(adapter.activity.getString(R.string.durec_video_size, new Object[]{adapter.formatSize(video.getSize())}));
        // The listener registers itself on the row's views in its constructor, so the instance
        // does not need to be kept.
        new VideoItemClickListener(adapter, this, video);
    }

}
