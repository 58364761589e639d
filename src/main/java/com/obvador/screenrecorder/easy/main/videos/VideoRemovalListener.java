/*
 * Receives the path and list position of a video whose deletion was confirmed, so the owner can
 * remove it.
 */
package com.obvador.screenrecorder.easy.main.videos;

public interface VideoRemovalListener {
    void onVideoRemoved(String videoPath, int position);
}
