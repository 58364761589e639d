/*
 * Reports VideoView errors, with their what and extra codes, to the player's PlayStateListener
 * when one is set. It returns false, so the error stays unhandled for the VideoView.
 */
package com.obvador.screenrecorder.easy.main.player;

import android.media.MediaPlayer;

class VideoErrorListener implements MediaPlayer.OnErrorListener {

    final BaseMediaPlayer player;

    VideoErrorListener(BaseMediaPlayer player) {
        this.player = player;
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        if (player.playStateListener != null) {
            player.playStateListener.onError(what, extra);
        }

        return false;
    }
}
