/*
 * Base for video encoders fed through a Surface: rounds the size up to multiples of 16 and builds
 * the format, codec and input surface, estimating a bitrate when none above zero was given.
 * Subclasses call createSurface from their own prepare().
 */
package com.obvador.screenrecorder.easy.media.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.os.Build;
import android.view.Surface;

import com.obvador.screenrecorder.easy.utils.Logger;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class VideoEncoderBase extends MediaEncoder {

    private static final String TAG = "MediaVideoEncoderBase";

    protected final int width;

    protected final int height;

    protected int bitrate = -1;

    protected static int[] colorFormats = {
            MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface
    };

    public VideoEncoderBase(final int width, final int height, int bitrate) {

        // 宽高按 16 对齐
        int aligned_width = (width + 15) & ~15;
        // (x + 15) & ~15 rounds up to a multiple of 16: 1080 becomes 1088, 1920 stays 1920.
        int aligned_height = (height + 15) & ~15;

        logMessage("resize from [" + width + ", " + height + "]"
                + " to [" + aligned_width + ", " + aligned_height + "]");

        this.width = aligned_width;
        this.height = aligned_height;

        this.bitrate = bitrate;
    }


    protected Surface createSurface(final String mimeType, final int frameRate) {

        // Reset so a newly created codec starts with no track and no end of stream sent.
        trackIndex = -1;
        endOfStream = false;

        mediaFormat = MediaFormat.createVideoFormat(mimeType, width, height);
        mediaFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);

        mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, bitrate > 0 ? bitrate : estimateBitrate(frameRate));
        mediaFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
        // Key frame interval is in seconds.
        mediaFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 3);

        Logger.i(TAG, "format: " + mediaFormat);

        Surface surface = null;
        // Any failure here leaves surface null for the caller to treat as an error; mediaCodec may
        // already be assigned.
        try {
            mediaCodec = MediaCodec.createEncoderByType(mimeType);
            mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            surface = mediaCodec.createInputSurface();
        } catch (Exception e) {
        }

        return surface;
    }

    @Override
    public boolean prepare() {
        return true;
    }

    @Override
    public boolean isAudio() {
        return false;
    }

    protected int estimateBitrate(int frameRate) {
        // 0.25 bits per pixel per frame, e.g. 25 fps at 1088x1920 gives about 13.1 million bits
        // per second.
        int bitrate = (int) (0.25f * frameRate * width * height);
        Logger.i(TAG, String.format("bitrate=%5.2f[Mbps]", (float) bitrate / 1024 / 1024));
        return bitrate;
    }
}
