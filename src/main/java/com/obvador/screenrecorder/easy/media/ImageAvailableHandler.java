/*
 * Runs on the capturer's image-reader handler thread. Under frameLock it marks a frame as ready
 * and wakes any acquireBitmap call waiting on that lock.
 */
package com.obvador.screenrecorder.easy.media;

import android.media.ImageReader;

class ImageAvailableHandler implements ImageReader.OnImageAvailableListener {

    final ScreenshotCapturer capturer;

    ImageAvailableHandler(ScreenshotCapturer capturer) {
        this.capturer = capturer;
    }

    @Override
    public void onImageAvailable(ImageReader imageReader) {
        synchronized(capturer.frameLock) {
            capturer.imageReady = true;
            capturer.frameLock.notifyAll();
        }

    }
}
