/*
 * Callbacks from MediaController to its owner: play toggle and seek-bar events.
 */
package com.obvador.screenrecorder.easy.main.player;

public interface MediaControllerListener {
    void onTogglePlay();
    void onPlayerEvent(PlaybackEvent state, int position);
}
