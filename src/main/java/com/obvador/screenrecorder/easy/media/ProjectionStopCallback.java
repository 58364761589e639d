/*
 * When the capture projection stops, releases it first, leaving nothing for the release step
 * inside stopRecord, and then stops recording with reason 4.
 */
package com.obvador.screenrecorder.easy.media;

import android.media.projection.MediaProjection;

import com.obvador.screenrecorder.easy.utils.Logger;

class ProjectionStopCallback extends MediaProjection.Callback {

    final ScreenRecorder recorder;

    ProjectionStopCallback(ScreenRecorder recorder) {
        this.recorder = recorder;
    }

    @Override
    public void onStop() {
        Logger.debug("DuRecorder", "MediaProjection stopped!");
        recorder.releaseMediaProjection();

        recorder.stopRecord(4);
    }
}
