package com.obvador.screenrecorder.easy.media.frame;

/**
 * Owner of the codec output buffers that EncodedFrame objects carry; takes a frame back once its
 * data has been written.
 */
public interface EncoderListener {
    void recycleOutput(EncodedFrame frame);
}
