/*
 * Callbacks an encoder makes to its owner, each passing the encoder and whether it is the audio
 * one; MuxerCallback returns the new muxer track index from onFormatChanged.
 */
package com.obvador.screenrecorder.easy.media.encoder;

import android.media.MediaFormat;

import com.obvador.screenrecorder.easy.media.frame.EncodedFrame;

public interface EncoderCallback {

    int onFormatChanged(MediaEncoder encoder, boolean isAudio, MediaFormat format);

    void onEncoderStarted(MediaEncoder encoder, boolean isAudio);

    void onEncoderError(MediaEncoder encoder, boolean isAudio, int errorCode);

    void onFrameReady(MediaEncoder encoder, boolean isAudio, EncodedFrame frame);

    void onEncoderStopped(MediaEncoder encoder, boolean isAudio);

    void onEncoderReleased(MediaEncoder encoder, boolean isAudio);

}
