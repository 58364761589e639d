/*
 * Seek-bar phases: touch start, each drag step, and touch release.
 */
package com.obvador.screenrecorder.easy.main.player;

public enum PlaybackEvent {
    START, PLAYING, STOP
}
