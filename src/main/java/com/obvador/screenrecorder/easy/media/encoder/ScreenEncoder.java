/*
 * Records a MediaProjection into an AVC codec through its input surface. prepare() builds the
 * codec via VideoEncoderBase, starts it and launches the capture thread that renders screen frames
 * into that surface. stopRecording ends the capture loop, and sendEndOfStream signals end of
 * input. Each encoded output is timestamped before being passed on, and release() logs the render
 * loop's timing counters and reports them as one analytics event.
 */
package com.obvador.screenrecorder.easy.media.encoder;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.view.Surface;

import com.daldato.common.device.DeviceInfo;
import com.obvador.screenrecorder.easy.report.analytics.AnalyticsTracker;
import com.obvador.screenrecorder.easy.utils.Logger;
import com.obvador.screenrecorder.easy.media.gl.RotationMode;

import java.nio.ByteBuffer;

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class ScreenEncoder extends VideoEncoderBase {

    private static final String TAG = "MediaScreenEncoder";

    /**
     * Shared with RenderRunnable and FrameListener, which reach this encoder's lock and flags
     * through its encoder field.
     */
    private final CaptureRunnable captureRunnable;

    private Context context;

    final int dpi;

    MediaProjection projection;

    Surface surface;

    /**
     * Set by FrameListener and read by RenderRunnable, both under lock.
     */
    boolean frameAvailable;

    // Keeps the capture loop running. It is separate from isRecording, which the drain thread
    // needs until the end of stream has come out of the codec.
    volatile boolean capturing;

    int frameRate = 25;

    /**
     * Set by onOrientationChanged and applied to the drawer before each frame is drawn.
     */
    RotationMode rotation = RotationMode.NOROTATE;

    /**
     * This and the totals below are summed per step by RenderRunnable and averaged per frame in
     * release(); throttleTimeMs is averaged over throttledCount.
     */
    long throttleTimeMs = 0;

    long frameTimeTotalMs = 0;

    long drawTimeMs = 0;

    long updateTextureTimeMs = 0;

    long beforeDrawTimeMs = 0;

    long afterDrawTimeMs = 0;

    long clearTimeMs = 0;

    long firstFramesTimeMs = 0;

    long frameCount = 0;

    private long encodedFrameCount = 0;

    long throttledCount = 0;

    private long firstPresentationUs = -1;

    private long elapsedMs = -1;

    /**
     * Read from the started codec in prepare(); also bounds how many frames feed
     * firstFramesTimeMs.
     */
    int inputBufferCount = 0;

    private int outputBufferCount = 0;

    public ScreenEncoder(Context context, MediaProjection projection, int display_width, int display_height, int display_density, int bitrate, int frames_per_second) {
        super(display_width, display_height, bitrate);

        captureRunnable = new CaptureRunnable(this, null, 0);

        this.context = context;

        this.frameRate = frames_per_second;

        this.projection = projection;

        this.dpi = display_density;
    }

    @Override
    protected void release() {

        super.release();

        // Averages are -1 when their divisor is zero; framesPerSecond is capped at
        // inputBufferCount to match how firstFramesTimeMs was summed, e.g. 100 frames with 4 input
        // buffers divides by 4.
        long framesPerSecond = frameCount;
        if (frameCount > inputBufferCount) {
            framesPerSecond = inputBufferCount;
        }

        String label = frameRate + "_"
                + (elapsedMs != 0 ? encodedFrameCount / (elapsedMs / 1000f) : -1) + "_"
                + (frameCount   != 0 ? frameTimeTotalMs / frameCount : -1) + "_"
                + (frameCount   != 0 ? drawTimeMs / frameCount : -1) + "_"
                + (frameCount   != 0 ? updateTextureTimeMs / frameCount : -1) + "_"
                + (frameCount   != 0 ? beforeDrawTimeMs / frameCount : -1) + "_"
                + (frameCount   != 0 ? afterDrawTimeMs / frameCount : -1) + "_"
                + (frameCount   != 0 ? clearTimeMs / frameCount : -1) + "_"
                + (throttledCount   != 0 ? throttleTimeMs / throttledCount : -1) + "_"
                + inputBufferCount + "_"
                + outputBufferCount + "_"
                + (framesPerSecond != 0 ? firstFramesTimeMs / framesPerSecond : -1) + "_"
                + frameCount + "_"
                + encodedFrameCount + "_" + DeviceInfo.getModel(context) + "_" + DeviceInfo.getOsVersion(context);
        Logger.d(TAG, "label:" + label);
        AnalyticsTracker.getInstance().reportEvent("record_details", "record_v_framerate_test", label);
    }


	@Override
    public boolean prepare() {

        Logger.i(TAG, "prepare: ");

        try {

            // createSurface returns null on any codec error, which is handled as a failed prepare.
            surface = createSurface("video/avc", frameRate);


            if (surface == null) {
                handleError();
                Logger.i(TAG, "prepare error");
                return false;
            }

            mediaCodec.start();

            inputBufferCount = mediaCodec.getInputBuffers().length;
            outputBufferCount = mediaCodec.getOutputBuffers().length;

            // Set before the thread starts so the render loop's first check sees capture running.
            capturing = true;
            new Thread(captureRunnable, "ScreenCaptureThread").start();
            Logger.i(TAG, "prepare finishing");

        } catch (Exception e) {
            e.printStackTrace();
            handleError();
            Logger.i(TAG, "prepare error");
            return false;
        }

        return true;
    }

    @Override
    public void stopRecording() {
        Logger.i(TAG, "stopRecording:");
        super.stopRecording();

        synchronized (lock) {

            // Clearing the flag under lock and notifying wakes a render loop waiting while
            // paused, so it can exit.
            capturing = false;
            lock.notifyAll();
        }
    }

    @Override
    protected void queueOutput(int bufferIndex, ByteBuffer buffer) {
        /*
        * Get presentation time when we have the raw data before queueing it
        */
        bufferInfo.presentationTimeUs = getPresentationTimeUs();

        // Counts each output and measures elapsedMs from the first one's timestamp, e.g. 0 and
        // 2,000,000 us give 2000 ms.
        encodedFrameCount++;

        if (firstPresentationUs < 0) {
            firstPresentationUs = bufferInfo.presentationTimeUs;
        }

        elapsedMs = (bufferInfo.presentationTimeUs - firstPresentationUs) / 1000;

        super.queueOutput(bufferIndex, buffer);
    }

    @Override
    public void onOrientationChanged(int orientation) {

        // Rotation is applied only when capture shape and device orientation disagree: a wide
        // capture in portrait gives VERTICAL, a tall one in landscape gives LANDSCAPE, and a
        // square one or a match gives NOROTATE.
        if (width > height && orientation == Configuration.ORIENTATION_PORTRAIT) {
            rotation = RotationMode.VERTICAL;
        } else if (width < height && orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rotation = RotationMode.LANDSCAPE;
        } else {
            rotation = RotationMode.NOROTATE;
        }

        Logger.i(TAG, "mNeedRotate:" + rotation);
    }

    @Override
    protected void sendEndOfStream() {
        // endOfStream makes this signal once; a surface-input codec ends input with
        // signalEndOfInputStream, and an IllegalStateException there is printed with the flag
        // still set.
        if (!endOfStream) {

            Logger.i(TAG, "sending EOS to encoder");

            if (mediaCodec != null) {
                try {
                    mediaCodec.signalEndOfInputStream();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
            endOfStream = true;
        }
    }

}
