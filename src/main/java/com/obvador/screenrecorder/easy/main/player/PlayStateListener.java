/*
 * Playback notifications that BaseMediaPlayer sends to its single registered listener.
 */
package com.obvador.screenrecorder.easy.main.player;

public interface PlayStateListener {
    void onPlay();
    void onPlaybackPaused();
    void onCompletion();
    void onError(int what, int extra);
}
