package com.obvador.screenrecorder.easy.media.frame;

import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * One encoded sample: the codec output buffer with its index and BufferInfo, and the muxer track
 * it belongs to. recycle hands the output buffer back to the encoder that made it.
 */
public class EncodedFrame {

    final EncoderListener owner;
    public int bufferIndex;
    public int trackIndex;
    public MediaCodec.BufferInfo info;
    public ByteBuffer buffer;
    public long presentationTimeUs;

    public EncodedFrame(EncoderListener owner, int bufferIndex, int trackIndex, MediaCodec.BufferInfo info,
                        ByteBuffer buffer, long presentationTimeUs) {
        this.owner = owner;
        this.bufferIndex = bufferIndex;
        this.trackIndex = trackIndex;
        this.info = info;
        this.buffer = buffer;
        this.presentationTimeUs = presentationTimeUs;
    }

    public int getSize() {
        return info.size;
    }

    /** Gives the codec output buffer back to its encoder, which keeps this object for reuse. */
    public void recycle() {
        owner.recycleOutput(this);
    }

    /** Drops the data of a frame that will not be written. */
    public void release() {
        buffer = null;
    }
}
