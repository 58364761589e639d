/*
 * Runs one pass of the screen render loop, which reschedules itself through CaptureRunnable while
 * capturing stays set. Under the encoder lock it reads the paused and frame flags, throttles to
 * the frame interval and blocks while paused. Outside the lock it latches the latest surface
 * texture frame and draws it with the current rotation. It also adds to timing counters that
 * ScreenEncoder reports on release.
 */
package com.obvador.screenrecorder.easy.media.encoder;

import android.opengl.GLES20;

class RenderRunnable implements Runnable {

    final CaptureRunnable capture;

    /**
     * Start of the last drawn frame in wall-clock ms, or -1 so the next pass is not throttled.
     */
    long lastFrameStartMs;

    RenderRunnable(CaptureRunnable capture) {
        this.capture = capture;
        lastFrameStartMs = -1;
    }

    @Override
    public void run() {

        boolean pause;
        boolean frameAvailable;

        synchronized (capture.encoder.lock) {

            // Snapshots taken under lock so the drawing below runs without holding the lock.
            pause = capture.encoder.paused;
            frameAvailable = capture.encoder.frameAvailable;

            if (capture.encoder.frameAvailable) try {

                // Throttles to frameIntervalMs from the previous frame start, e.g. 40 ms interval
                // with 15 ms elapsed waits 25 ms; wait() releases lock meanwhile.
                final long delayMs = computeDelayMs();

                if (delayMs > 0) {
                    capture.encoder.lock.wait(delayMs);
                }

                // So the first pass after resuming is not delayed.
                if (capture.encoder.paused) {
                    lastFrameStartMs = -1;
                }

                // Waits until the lock is notified and pausing ends, capture stops or a stop is
                // requested; the flags are then read again since they may have changed meanwhile.
                while (capture.encoder.capturing && !capture.encoder.stopRequested && capture.encoder.paused) {
                    capture.encoder.lock.wait();
                }

                pause = capture.encoder.paused;
                frameAvailable = capture.encoder.frameAvailable;
            } catch (InterruptedException e) {
                // An interrupt ends the loop without rescheduling or calling capture.stop().
                return;
            }

        }

        if (capture.encoder.capturing) {
            if (frameAvailable) {

                if (!pause) {

                    lastFrameStartMs = System.currentTimeMillis();

                    capture.drawer.setRotation(capture.encoder.rotation);
                    capture.surfaceTexture.updateTexImage();
                    capture.surfaceTexture.getTransformMatrix(capture.textureMatrix);

                    capture.encoder.updateTextureTimeMs += (System.currentTimeMillis() - lastFrameStartMs);

                    long t = System.currentTimeMillis();
                    capture.glHelper.beforeDraw();
                    capture.encoder.beforeDrawTimeMs += (System.currentTimeMillis() - t);

                    t = System.currentTimeMillis();
                    capture.drawer.draw(capture.textureId, capture.textureMatrix);
                    capture.encoder.drawTimeMs += (System.currentTimeMillis() - t);

                    t = System.currentTimeMillis();
                    capture.glHelper.afterDraw();
                    capture.encoder.afterDrawTimeMs += (System.currentTimeMillis() - t);

                    capture.encoder.requestFrame();

                    // 清除上屏
                    t = System.currentTimeMillis();
                    capture.markFrameUsed();
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                    GLES20.glFlush();
                    capture.encoder.clearTimeMs += (System.currentTimeMillis() - t);
                    if (!pause) {
                        capture.encoder.frameCount++;
                        capture.encoder.frameTimeTotalMs += (System.currentTimeMillis() - lastFrameStartMs);

                        // firstFramesTimeMs keeps the running total through the first
                        // inputBufferCount frames, e.g. with 4 input buffers it holds the total
                        // after frame 4.
                        if (capture.encoder.frameCount <= capture.encoder.inputBufferCount) {
                            capture.encoder.firstFramesTimeMs = capture.encoder.frameTimeTotalMs;
                        }
                    }

                } else {
                    lastFrameStartMs = -1;
                }

            }

            // Reschedules even when no frame was drawn or while paused; once capturing is false
            // the capture is stopped instead.
            capture.schedule(this);

        } else {
            capture.stop();
        }

    }

    /**
     * Returns 0 on the first pass or after a pause; otherwise the rest of the interval, never
     * negative, e.g. 40 ms interval with 55 ms elapsed gives 0.
     */
    private long computeDelayMs() {

        long result = 0;

        if (lastFrameStartMs != -1) {

            final long elapsedMs = System.currentTimeMillis() - lastFrameStartMs;

            result = Math.max(0, capture.frameIntervalMs - elapsedMs);

            capture.encoder.throttleTimeMs += elapsedMs;
            capture.encoder.throttledCount++;

        }

        return result;
    }


}
