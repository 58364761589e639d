/*
 * Button states; setPlayState shows the pause icon for PLAY, and the play icon otherwise.
 */
package com.obvador.screenrecorder.easy.main.player;

public enum PlayState {
    PLAY, PAUSE, STOP
}
