/*
 * Translates muxer events into RecordStateListener calls on the recorder's current listener,
 * skipping each call when no listener is set.
 */
package com.obvador.screenrecorder.easy.media;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obvador.screenrecorder.easy.media.encoder.MuxerListener;

class RecorderEventListener implements MuxerListener {

    final ScreenRecorder recorder;

    RecorderEventListener(ScreenRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onMuxerStarted() {
        if (recorder.listener != null) {
            recorder.listener.onStarted();
        }
    }

    /**
     * Broadcasts the saved path locally before notifying the listener. The reason passed is the
     * stopReason that stopRecord stored before it stopped the muxer.
     */
    @Override
    public void onFinished(String outputPath, long duration) {
        Intent intent = new Intent("com.obvador.screenrecorder.easy.action.RECORD_STOPPED");
        intent.putExtra("key_video_path", outputPath);
        LocalBroadcastManager.getInstance(recorder.context).sendBroadcast(intent);
        if (recorder.listener != null) {
            recorder.listener.onRecordFinished(recorder.stopReason, outputPath, duration);
        }
    }

    @Override
    public void onCancelled() {
        if (recorder.listener != null) {
            recorder.listener.onError();
        }
    }

    @Override
    public void onProgress(long time) {
        if (recorder.listener != null) {
            recorder.listener.onTimeTick(time);
        }
    }

    /**
     * Left empty; the recorder acts on onFinished, onCancelled and onFailed instead.
     */
    @Override
    public void onAllEncodersStopped() {
    }

    /**
     * A muxer failure stops the recording with reason 6 and then reports state 4;
     * startScreenRecord takes this same path when its setup throws.
     */
    @Override
    public void onFailed() {
        recorder.stopRecord(6);
        if (recorder.listener != null) {
            recorder.listener.onStateChanged(4);
        }
    }

    @Override
    public void onPaused() {
        if (recorder.listener != null) {
            recorder.listener.onPaused();
        }
    }

    @Override
    public void onResumed() {
        if (recorder.listener != null) {
            recorder.listener.onResumed();
        }
    }
}
