/*
 * Keeps LocalVideosFragment's list in step with two local broadcasts, both carrying the video path
 * in "key_video_path". A stopped recording adds the loaded video at the top, and a delete removes
 * the entry with the same path.
 */
package com.obvador.screenrecorder.easy.main.videos;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvador.screenrecorder.easy.utils.Logger;
import com.obvador.screenrecorder.easy.main.common.VideoFileManager;

class VideoBroadcastReceiver extends BroadcastReceiver {
    final LocalVideosFragment fragment;

    VideoBroadcastReceiver(LocalVideosFragment videosFragment) {
        super();
        fragment = videosFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Logger.log(LocalVideosFragment.TAG, (new StringBuilder()).append("onReceive action=").append(action).toString());
        if ("com.obvador.screenrecorder.easy.action.RECORD_STOPPED".equals(action)) {
            String path = intent.getStringExtra("key_video_path");
            Logger.log(LocalVideosFragment.TAG, (new StringBuilder()).append("onReceive videoPath=").append(path).toString());
            // An empty path ends handling with nothing added.
            if (TextUtils.isEmpty(path)) {
                return;
            }

            LocalVideo video = VideoFileManager.loadVideo(path);
            fragment.addVideo(video);
        } else if ("com.obvador.screenrecorder.easy.action.DELETE_VIDEO".equals(action)) {
            String path = intent.getStringExtra("key_video_path");
            Logger.log(LocalVideosFragment.TAG, (new StringBuilder()).append("onReceive videoPath=").append(path).toString());
            // An empty path or an empty list leaves the list as it is.
            if (TextUtils.isEmpty(path) || fragment.videos == null || fragment.videos.size() <= 0) {
                return;
            }

            int position = -1;
            // Linear scan for the first entry whose local path equals the broadcast path, and the
            // header at index 0 is compared too. With [header, a, b] and the path of b, position
            // becomes 2.
            for (int i = 0; i < fragment.videos.size(); i++) {
                if (TextUtils.equals(path, ((LocalVideo)fragment.videos.get(i)).getLocalPath())) {
                    position = i;
                    break;
                }
            }

            // A path that is not in the list is ignored.
            if (position != -1) {
                fragment.removeVideo(position);
            }
        }
    }
}
