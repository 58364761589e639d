/*
 * Uses every MediaPlayer info event, whatever its code, to set the seek bar's max to the video
 * duration, which also marks the controller prepared for seeking.
 */
package com.obvador.screenrecorder.easy.main.player;

import android.media.MediaPlayer;

class VideoInfoListener implements MediaPlayer.OnInfoListener {

    final BaseMediaPlayer player;

    VideoInfoListener(BaseMediaPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (player.mediaController == null || player.videoView == null)
            return false;

        player.mediaController.setMaxProgress(player.videoView.getDuration());
        return false;
    }
}
