/*
 * Two constants, GRID and PATH, with no fields or behavior.
 */
package com.obvador.screenrecorder.easy.main.picture.ui;

public enum MosaicShape {
    GRID, PATH;
}
