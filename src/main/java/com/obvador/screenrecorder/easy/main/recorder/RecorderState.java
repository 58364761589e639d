/*
 * Three recorder states held as plain constants, with no fields or behaviour.
 */
package com.obvador.screenrecorder.easy.main.recorder;

enum RecorderState {
    RECORDING,
    PAUSED,
    STOPPED
}
