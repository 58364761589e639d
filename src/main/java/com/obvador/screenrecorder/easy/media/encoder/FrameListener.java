/*
 * Flags a new capture surface frame by setting the encoder's frameAvailable under its lock for
 * RenderRunnable to read; frames arriving while capturing is false are ignored.
 */
package com.obvador.screenrecorder.easy.media.encoder;

import android.graphics.SurfaceTexture;

class FrameListener implements SurfaceTexture.OnFrameAvailableListener {

    final CaptureRunnable capture;

    FrameListener(CaptureRunnable capture) {
        this.capture = capture;
    }

    @Override
    public void onFrameAvailable(SurfaceTexture surfaceTexture) {
        if (capture.encoder.capturing) {
            synchronized (capture.encoder.lock) {
                capture.encoder.frameAvailable = true;
            }
        }
    }
}
