package com.obvador.screenrecorder.easy.media.gl;

/**
 * How the captured screen is turned to fit the encoder's frame: VERTICAL when the frame is
 * landscape-shaped and the screen portrait, LANDSCAPE for the reverse.
 */
public enum RotationMode {
    NOROTATE,
    VERTICAL,
    LANDSCAPE
}
