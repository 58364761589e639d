/*
 * Mutable pair of pixel width and height, as filled from a bounds-only bitmap decode.
 */
package com.obvador.screenrecorder.easy.utils;

public class ImageSize {
    public int width;
    public int height;

    public ImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
