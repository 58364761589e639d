/*
 * Passes the end of playback from the VideoView to the player's PlayStateListener, if one is set;
 * it changes no icon or timer state.
 */
package com.obvador.screenrecorder.easy.main.player;

import android.media.MediaPlayer;

class VideoCompletionListener implements MediaPlayer.OnCompletionListener {

    final BaseMediaPlayer player;

    VideoCompletionListener(BaseMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        if (player.playStateListener != null) {
            player.playStateListener.onCompletion();
        }
    }
}
