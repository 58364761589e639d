/*
 * Four constants, GRID, COLOR, BLUR and OVAL, with no behavior.
 */
package com.obvador.screenrecorder.easy.main.picture.ui;

public enum MosaicType {
    GRID, COLOR, BLUR, OVAL;
}
