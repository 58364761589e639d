/*
 * Drives screen recording for the whole app through one shared instance. The owner first stores
 * the capture permission result with setCapturePermission and the settings with the setters.
 * prepareRecording then checks permission and the microphone and calls startScreenRecord. That
 * method creates a projection, starts a StorageWatchdog and builds a muxer with a screen encoder,
 * plus an audio encoder when the microphone test passed. Muxer events come back through
 * RecorderEventListener, and stopRecord ends everything with a reason code that later reaches
 * onRecordFinished. Most public methods are synchronized on the instance, as are stopRecord and
 * releaseMediaProjection, which the watchdog thread and the projection callback call.
 */
package com.obvador.screenrecorder.easy.media;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.utils.Logger;
import com.obvador.screenrecorder.easy.utils.RecorderUtils;
import com.obvador.screenrecorder.easy.media.encoder.AudioEncoder;
import com.obvador.screenrecorder.easy.media.encoder.MediaMuxerWrapper;
import com.obvador.screenrecorder.easy.media.encoder.MuxerListener;
import com.obvador.screenrecorder.easy.media.encoder.ScreenEncoder;
import com.obvador.screenrecorder.easy.ui.AlertDialog;
import com.obvador.screenrecorder.easy.ui.AlertDialogBuilder;

public class ScreenRecorder {

    /**
     * Read by the dialog and muxer listener classes; release sets it to null.
     */
    Context context;
    private MediaProjectionManager projectionManager;
    private MediaProjection mediaProjection;
    private MediaMuxerWrapper muxer;
    private ScreenshotCapturer screenshotCapturer;

    /**
     * Result code and data from the capture permission request; a new MediaProjection is built
     * from them for each recording and for each temporary screenshot projection.
     */
    private int projectionResultCode;
    private Intent projectionData;
    /**
     * Passed to the muxer's audio switch; it also decides whether a failed microphone test blocks
     * the start with a dialog.
     */
    private boolean micEnabled = false;
    /**
     * Set by checkAudioAvailable; startScreenRecord adds an audio encoder only when it is true.
     */
    private boolean audioAvailable = false;
    private AlertDialog unavailableDialog = null;

    private int audioSampleRate;
    private int videoBitrate;
    private int videoWidth;
    private int videoHeight;
    private int videoFrameRate;
    private boolean showTouches;
    /**
     * The system show-touches setting as it was at start, put back when recording stops.
     */
    private boolean savedShowTouches;
    /**
     * May be null; every call site, here and in the helper listeners, checks it first.
     */
    RecordStateListener listener;

    /**
     * Reason given to the last stopRecord call, passed on to onRecordFinished.
     */
    int stopReason = 0;
    private boolean recording = false;
    private static ScreenRecorder instance = null;

    /**
     * 0 means no orientation is sent to a new muxer; every stop resets it to 0.
     */
    private int screenOrientation = 0;
    private StorageWatchdog watchdog;

    /**
     * Registered on each projection (a recording's or a screenshot's) and unregistered before the
     * app stops it. Its onStop stops recording with reason 4.
     */
    private MediaProjection.Callback projectionCallback = new ProjectionStopCallback(this);

    private ScreenRecorder(Context context) {
        this.context = context;
        projectionManager =
                (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);
    }

    public static synchronized ScreenRecorder getInstance(Context c) {
        if (instance == null) {
            instance = new ScreenRecorder(c.getApplicationContext());
        }
        return instance;
    }

    public synchronized void setMicEnabled(boolean enable) {
        micEnabled = enable;
        if (muxer != null) {
            muxer.setAudioEnabled(enable);
        }
    }

    public synchronized void setAudioSampleRate(int sampleRate) {
        audioSampleRate = sampleRate;
    }

    public synchronized void setVideoBitrate(int bitrate) {
        videoBitrate = bitrate;
    }

    public synchronized void setVideoSize(int w, int h) {
        videoWidth = w;
        videoHeight = h;
    }

    public synchronized void setVideoFrameRate(int frameRate) {
        videoFrameRate = frameRate;
    }

    public synchronized void setShowTouches(boolean enable) {
        showTouches = enable;
    }

    /**
     * Checks capture permission and microphone, then starts recording. Returns 0 or an error code,
     * 4 when the start failed.
     */
    public synchronized int prepareRecording() {
        int errorCode = 0;
        // While already recording, returns 0 and does nothing.
        if (!recording) {
            errorCode = checkState();
            // A failed microphone test blocks the start only when the mic is enabled, and the
            // dialog then decides whether to record anyway. Otherwise recording goes ahead without
            // audio, because audioAvailable is false and no audio encoder is added.
            if (errorCode == 1) {
                if (micEnabled) {
                    showAudioUnavailableDialog();
                    return errorCode;
                }
                errorCode = 0;
            } else if (errorCode != 0) {
                if (listener != null) {
                    listener.onStateChanged(errorCode);
                }
                return errorCode;
            }
            startScreenRecord();
            // A failed start goes through onFailed, which calls stopRecord and clears recording,
            // so a cleared flag here means the start failed.
            if (!recording) {
                errorCode = 4;
            }
        }
        return errorCode;
    }

    public void stopRecording() {
        stopRecord(0);
    }

    /**
     * Like stopRecord, but cancels the muxer instead of stopping it and leaves stopReason
     * unchanged.
     */
    public synchronized void stop() {
        if (recording) {
            RecorderUtils.setShowTouches(context, savedShowTouches);
            watchdog.requestStop();
            recording = false;
            audioAvailable = true;
            screenOrientation = 0;

            if (muxer != null) {
                muxer.cancel();
                muxer = null;
            }

            releaseMediaProjection();
        }
    }

    public synchronized boolean isRecording() {
        return recording;
    }

    public synchronized boolean isRecordingPaused() {
        return muxer != null && muxer.isPaused();
    }

    public synchronized void pause() {
        if (muxer != null) {
            muxer.pause();
        }
    }

    public synchronized void resume() {
        if (muxer != null) {
            muxer.resume();
        }
    }

    public synchronized void setScreenOrientation(int orientation) {
        screenOrientation = orientation;
        if (muxer != null) {
            muxer.setOrientation(orientation);
        }
    }

    public synchronized Bitmap captureScreenshot() {
        return captureScreenshot(-1, -1);
    }

    /**
     * Returns null without capture permission. A size is applied only when both values are
     * positive, so (-1, -1) keeps the capturer's current size. A recording's projection is shared;
     * otherwise a temporary one is created and stopped after the capture.
     */
    public synchronized Bitmap captureScreenshot(int w, int h) {
        if (!hasCapturePermission()) {
            return null;
        }
        if (screenshotCapturer == null) {
            screenshotCapturer = new ScreenshotCapturer(context);
        }
        if (w > 0 && h > 0) {
            screenshotCapturer.setCaptureSize(w, h);
        }
        boolean tempProjection = mediaProjection == null;
        if (mediaProjection == null) {
            mediaProjection = projectionManager.getMediaProjection(projectionResultCode, projectionData);
            // As for a recording, a callback must be registered before the display is created.
            mediaProjection.registerCallback(projectionCallback, new Handler(Looper.getMainLooper()));
        }
        screenshotCapturer.setMediaProjection(mediaProjection);
        Bitmap screenshot = screenshotCapturer.acquireBitmap();
        // Unregistering before the stop keeps it from reaching ProjectionStopCallback.onStop and
        // its stopRecord(4).
        if (tempProjection) {
            mediaProjection.unregisterCallback(projectionCallback);
            mediaProjection.stop();
            mediaProjection = null;
        }
        return screenshot;
    }

    /**
     * A running recording is stopped and saved first, as by stopRecording(). Clearing instance
     * lets the next getInstance build a fresh recorder. Because context is nulled, this object
     * must not be used afterwards.
     */
    public synchronized void release() {
        Logger.debug("DuRecorder", "release");
        stopRecord(0);
        // stopRecord acts only while recording, so these steps release whatever is still held when
        // it did nothing.
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        if (muxer != null) {
            muxer.stop();
            muxer = null;
        }
        if (screenshotCapturer != null) {
            screenshotCapturer.release();
            screenshotCapturer = null;
        }
        if (unavailableDialog != null) {
            unavailableDialog.dismiss();
            unavailableDialog = null;
        }
        instance = null;
        context = null;
    }

    /**
     * A result code of 0, the value of Activity.RESULT_CANCELED, or missing data counts as no
     * permission; whether a projection currently exists is not checked.
     */
    public synchronized boolean hasCapturePermission() {
        if (projectionResultCode != 0 && projectionData != null) {
            Logger.debug("DuRecorder", "Has capture permission" + (mediaProjection == null ? " but mMediaProjection is null" : ""));
            return true;
        }
        Logger.debug("DuRecorder", "Hasn't capture permission");
        return false;
    }

    /**
     * Only stores the values; no projection is created until a recording or a screenshot needs
     * one.
     */
    public synchronized void setCapturePermission(int resultCode, Intent resultData) {
        Logger.debug("DuRecorder", "addCapturePermission");
        projectionResultCode = resultCode;
        projectionData = resultData;
    }

    /**
     * Unregistering before the stop keeps the app's own stop from triggering
     * ProjectionStopCallback; stopRecord, stop and that callback call this method.
     */
    synchronized void releaseMediaProjection() {
        Logger.debug("DuRecorder", "releaseMediaProjection ...");
        if (mediaProjection != null) {
            mediaProjection.unregisterCallback(projectionCallback);
            mediaProjection.stop();
            mediaProjection = null;
        }
    }

    /**
     * Tests the microphone by creating an AudioRecord at audioSampleRate, mono, 16-bit, and
     * briefly starting it; only a recorder that reaches the recording state counts.
     * getMinBufferSize returns a negative error code for unsupported parameters, which skips the
     * test. Any exception counts as unavailable, and the finally block releases any AudioRecord
     * that was created.
     */
    private boolean checkAudioAvailable() {
        audioAvailable = false;
        int bufferSize = AudioRecord.getMinBufferSize(audioSampleRate,
                AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize >= 0) {
            AudioRecord recorder = null;
            try {
                recorder = new AudioRecord(MediaRecorder.AudioSource.MIC, audioSampleRate,
                        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
                if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {
                    recorder.startRecording();
                    if (recorder.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING) {
                        recorder.stop();
                        audioAvailable = true;
                    }
                }
            } catch (Exception e) {
            } finally {
                if (recorder != null) {
                    recorder.release();
                }
            }
        }
        return audioAvailable;
    }

    /**
     * Broadcast that speaks microphone is unavailable.
     */
    static void sendMicUnavailableBroadcast(Context c) {
        LocalBroadcastManager.getInstance(c).sendBroadcast(new Intent("com.obvador.screenrecorder.easy.action.MIC_UNAVAILABLE"));
    }

    /**
     * Returns 2 without capture permission, 1 when the microphone test fails and 0 otherwise;
     * permission is checked first, so the microphone is not tested without it.
     */
    private synchronized int checkState() {
        if (!hasCapturePermission()) {
            return 2;
        } else if (!checkAudioAvailable()) {
            Logger.debug("DuRecorder", "checkAudio failed");
            return 1;
        }
        return 0;
    }

    /**
     * One click listener handles both buttons, and the dialog is kept in unavailableDialog so
     * release can dismiss it.
     */
    private void showAudioUnavailableDialog() {
        RecordDialogClickListener clickListener = new RecordDialogClickListener(this);
        DialogCancelListener cancelListener = new DialogCancelListener(this);
        unavailableDialog = new AlertDialogBuilder(context)
                .setTitle(R.string.durec_audio_unavailable_dialog_title)
                .setMessage(R.string.durec_audio_unavailable_dialog_message)
                .setPositiveButton(R.string.durec_audio_unavailable_dialog_pos_btn, clickListener)
                .setNegativeButton(R.string.durec_common_cancel, clickListener)
                .setCancelable(true)
                .setOnCancelListener(cancelListener)
                .create();
        unavailableDialog.show();
    }

    /**
     * Called by prepareRecording and by the dialog's positive button; it makes no permission or
     * microphone check of its own.
     */
    final void startScreenRecord() {
        if (recording) {
            return;
        }
        // Saved before the change, so stopRecord and stop can restore the setting that was in
        // place.
        savedShowTouches = RecorderUtils.isShowTouches(context);
        RecorderUtils.setShowTouches(context, showTouches);

        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        mediaProjection = projectionManager.getMediaProjection(projectionResultCode, projectionData);
        // A projection ended from outside stops the recording with reason 4.
        mediaProjection.registerCallback(projectionCallback, new Handler(Looper.getMainLooper()));
        // Set before the muxer is built so that a failure in the try block can undo the start
        // through onFailed and stopRecord, which act only while recording is true.
        recording = true;
        watchdog = new StorageWatchdog(this);
        watchdog.start();
        try {
            final int densityDpi = context.getResources().getDisplayMetrics().densityDpi;
            muxer = new MediaMuxerWrapper(context, recorderListener);
            muxer.addEncoder(new ScreenEncoder(context, mediaProjection, videoWidth, videoHeight,
                    densityDpi, videoBitrate, videoFrameRate));
            if (audioAvailable) {
                muxer.addEncoder(new AudioEncoder(audioSampleRate, true));
            }
            if (screenOrientation != 0) {
                muxer.setOrientation(screenOrientation);
            }
            // start runs only when prepare returns true, and the stored mic setting is applied
            // after it.
            if (muxer.prepare()) {
                muxer.start();
                muxer.setAudioEnabled(micEnabled);
            }
        } catch (Exception e) {
            // MediaMuxerWrapper.prepare rethrows the IOException of MediaMuxer unchecked. The
            // start fails as when an encoder fails: stop with reason 6, then state 4.
            Logger.error("DuRecorder", "startScreenRecord:", e);
            recorderListener.onFailed();
        }
    }

    /**
     * Does nothing when not recording. It restores show-touches, ends the watchdog and stores the
     * reason before stopping the muxer and releasing the projection.
     */
    public synchronized void stopRecord(int stopReason) {
        if (recording) {
            RecorderUtils.setShowTouches(context, savedShowTouches);
            watchdog.requestStop();
            // Stored before the muxer stops, so the reason is in place whenever
            // RecorderEventListener.onFinished reads it.
            this.stopReason = stopReason;
            recording = false;
            audioAvailable = true;
            screenOrientation = 0;

            if (muxer != null) {
                muxer.stop();
                muxer = null;
            }

            releaseMediaProjection();
        }
    }

    public void setListener(RecordStateListener listener) {
        this.listener = listener;
    }

    /**
     * Each new muxer built in startScreenRecord gets this same listener.
     */
    private MuxerListener recorderListener = new RecorderEventListener(this);
}
