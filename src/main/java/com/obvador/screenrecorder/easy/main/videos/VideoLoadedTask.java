/*
 * Applies a finished scan to LocalVideosFragment. It appends the found videos to the list, then
 * either shows the empty view or adds the header at index 0 and shows the list.
 */
package com.obvador.screenrecorder.easy.main.videos;

import java.util.List;

class VideoLoadedTask implements Runnable {
    final List videos;
    final VideoLoadTask loadTask;




    VideoLoadedTask(VideoLoadTask task, List list) {
        loadTask = task;
        videos = list;
    }






    public void run() {
        if (videos != null) {
            loadTask.fragment.videos.addAll(videos);
        }

        if (loadTask.fragment.videos.size() == 0) {
            loadTask.fragment.showState(ViewState.EMPTY);
        } else {

            // The header is inserted after the videos are appended, so it lands in front of them.
            loadTask.fragment.addPlaceholder();
            loadTask.fragment.adapter.notifyDataSetChanged();
            loadTask.fragment.showState(ViewState.NORMAL);
        }
    }
}
