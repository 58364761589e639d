/*
 * Routes encoder events into MediaMuxerWrapper. A format change adds a track and counts a start,
 * and frames wait until the muxer starts. A stop or error either counts a stop in tryStop or, when
 * the muxer is not started, frees that encoder's slot.
 */
package com.obvador.screenrecorder.easy.media.encoder;

import android.media.MediaFormat;

import com.obvador.screenrecorder.easy.utils.Logger;
import com.obvador.screenrecorder.easy.media.frame.EncodedFrame;

class MuxerCallback implements EncoderCallback {

    private static final String TAG = "MediaMuxerWrapper";

    final MediaMuxerWrapper wrapper;

    MuxerCallback(MediaMuxerWrapper wrapper) {
        this.wrapper = wrapper;
    }


    @Override
    public void onEncoderStarted(MediaEncoder encoder, boolean isAudio) {
    }


    @Override
    public void onEncoderStopped(MediaEncoder encoder, boolean isAudio) {
        Logger.i(TAG, "onStop " + isAudio);

        if (wrapper.started) {
            wrapper.tryStop();
        } else {
            wrapper.releaseEncoder(isAudio);
        }
    }

    @Override
    public void onEncoderError(MediaEncoder encoder, boolean isAudio, int code) {
        Logger.i(TAG, "onError " + isAudio);

        // Error is set before stopping, so tryStop neither renames nor reports; the listener hears
        // of the failure here instead.
        wrapper.error = true;

        if (wrapper.listener != null) {
            wrapper.listener.onFailed();
        }


        if (wrapper.started) {

            wrapper.tryStop();
        } else {
            wrapper.releaseEncoder(isAudio);
        }

    }


    @Override
    public int onFormatChanged(MediaEncoder encoder, boolean isAudio, MediaFormat format) {
        // The track is added before tryStart because tryStart may start the muxer, after which
        // addTrack throws.
        int ret = wrapper.addTrack(format);
        wrapper.tryStart();
        return ret;
    }

    @Override
    public void onFrameReady(MediaEncoder encoder, boolean isAudio, EncodedFrame frame) {
        if (!wrapper.started) {

            synchronized (wrapper) {

                // Polls every 100 ms as well as waking on tryStart's notifyAll; if stop() is
                // called or the thread is interrupted before the muxer starts, the frame is
                // recycled unwritten.
                while (!wrapper.stopping && !wrapper.started) {

                    Logger.i(TAG, "wait muxer ready isaudio:" + isAudio);
                    try {
                        wrapper.wait(100);
                    } catch (InterruptedException e) {
                        break;
                    }

                }

                if (!wrapper.started) {
                    frame.recycle();
                    return;
                }
            }
        }

        wrapper.writeFrame(frame);
    }

    @Override
    public void onEncoderReleased(MediaEncoder encoder, boolean isAudio) {
        wrapper.onEncoderReleased();
    }


}
