/*
 * Receives the saved screenshot path, or null when nothing was saved.
 */
package com.obvador.screenrecorder.easy.main.recorder;

interface ScreenshotCallback {
    void onResult(String path);
}
