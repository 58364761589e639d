/*
 * Background half of the initial list load: scans for all videos and passes the list to
 * VideoLoadedTask through TaskExecutor.runOnUiThread.
 */
package com.obvador.screenrecorder.easy.main.videos;

import com.obvador.screenrecorder.easy.utils.Logger;
import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;
import com.obvador.screenrecorder.easy.main.common.VideoFileManager;
import com.obvador.screenrecorder.easy.main.common.VideoScanException;

import java.util.List;

class VideoLoadTask implements Runnable {
    final LocalVideosFragment fragment;






    VideoLoadTask(LocalVideosFragment videosFragment) {
        fragment = videosFragment;
    }







    public void run() {

        List videos = null;
        try {
            videos = VideoFileManager.getAllVideos();
        } catch (VideoScanException e) {
            Logger.log(LocalVideosFragment.TAG, (new StringBuilder()).append("VideoDirectoryIllegalStateException=").append(e.getMessage()).toString());

        }
        TaskExecutor.runOnUiThread(new VideoLoadedTask(this, videos));
    }


}
