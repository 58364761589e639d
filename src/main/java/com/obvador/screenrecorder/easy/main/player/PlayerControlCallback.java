/*
 * Forwards MediaController actions to BaseMediaPlayer: the play button toggles play/pause, and
 * seek-bar events go to onPlayerEvent unchanged.
 */
package com.obvador.screenrecorder.easy.main.player;

class PlayerControlCallback implements MediaControllerListener {

    final BaseMediaPlayer player;

    PlayerControlCallback(BaseMediaPlayer player) {
        this.player = player;
    }

    @Override
    public void onTogglePlay() {
        player.togglePlayPause();
    }

    @Override
    public void onPlayerEvent(PlaybackEvent event, int position) {
        player.onPlayerEvent(event, position);
    }
}
