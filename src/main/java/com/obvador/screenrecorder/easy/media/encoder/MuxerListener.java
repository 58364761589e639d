/*
 * Receives recording events from MediaMuxerWrapper; onProgress and onFinished get the video
 * duration in milliseconds.
 */
package com.obvador.screenrecorder.easy.media.encoder;

public interface MuxerListener {

    void onMuxerStarted();

    void onProgress(long duration);

    void onFinished(String file, long duration);

    void onCancelled();

    void onPaused();

    void onResumed();

    void onFailed();

    void onAllEncodersStopped();

}
