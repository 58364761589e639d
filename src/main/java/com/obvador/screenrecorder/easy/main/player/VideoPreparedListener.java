/*
 * Registered as the VideoView's prepared callback; onPrepared takes no action, so preparation
 * changes no player state.
 */
package com.obvador.screenrecorder.easy.main.player;

import android.media.MediaPlayer;

class VideoPreparedListener implements MediaPlayer.OnPreparedListener {

    final BaseMediaPlayer player;

    VideoPreparedListener(BaseMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {

    }
}
