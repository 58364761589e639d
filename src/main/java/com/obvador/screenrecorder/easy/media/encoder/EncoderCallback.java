package com.obvador.screenrecorder.easy.media.encoder;

import android.media.MediaFormat;

import com.obvador.screenrecorder.easy.media.buffer.EncodedFrame;

/**
 * Events an encoder sends to its owner; onFormatChanged returns the muxer track index for that
 * encoder's output.
 */
public interface EncoderCallback {

    int onFormatChanged(MediaEncoder2 encoder, boolean isAudio, MediaFormat format);

    void onEncoderStarted(MediaEncoder2 encoder, boolean isAudio);

    void onEncoderError(MediaEncoder2 encoder, boolean isAudio, int errorCode);

    void onFrameReady(MediaEncoder2 encoder, boolean isAudio, EncodedFrame frame);

    void onEncoderStopped(MediaEncoder2 encoder, boolean isAudio);

    void onEncoderReleased(MediaEncoder2 encoder, boolean isAudio);

}
