/*
 * Three package-private states, NONE, START_ZOOM and ZOOM_AND_MOVE, with no behavior of their own.
 */
package com.obvador.screenrecorder.easy.main.picture.ui;

enum ZoomState {
    NONE, START_ZOOM, ZOOM_AND_MOVE
}
