/*
 * Combines a video encoder and an audio encoder, either optional, into a single MPEG-4 file.
 * prepare() opens MediaMuxer on a temp path and prepares the encoders, and start() starts them.
 * Each encoder reports through a shared MuxerCallback, whose format callback adds a track and
 * calls tryStart; the muxer starts once every added encoder has done so. Frames go through
 * writeFrame, which also tracks the video duration. As started encoders stop, tryStop counts down
 * and, at zero, stops the muxer and renames the temp file, or reports cancel or failure.
 */
package com.obvador.screenrecorder.easy.media.encoder;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.os.Build;
import android.text.TextUtils;

import com.obvador.screenrecorder.easy.utils.FileUtils;
import com.obvador.screenrecorder.easy.utils.Logger;
import com.obvador.screenrecorder.easy.main.common.StoragePaths;
import com.obvador.screenrecorder.easy.main.common.VideoFileManager;
import com.obvador.screenrecorder.easy.media.frame.EncodedFrame;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * 下包括多路音视频编码器的管理器
 */

@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public class MediaMuxerWrapper {

    private static final String TAG = "MediaMuxerWrapper";

    /**
     * Temp file MediaMuxer writes to; prepare() deletes any old copy, and only a clean stop
     * renames it to the final path.
     */
    private String filePath = StoragePaths.getTempPath();

    /**
     * Final path; when empty, tryStop uses a new path from StoragePaths, otherwise it deletes
     * whatever is there before renaming.
     */
    private String outputPath;

    /**
     * Incremented by tryStart and decremented by tryStop; the muxer starts when it reaches
     * trackCount and is finalised when it falls to zero.
     */
    private int startedCount;           // 已开启的编码器(音、视)

    private int releasedCount;          // 已释放的编码器(音、视)

    private MediaMuxer muxer;           // 音、视合并器

    private int trackCount;             // 记录多路的编码器
    /**
     * True from muxer.start() until tryStop finalises; MuxerCallback reads it to pick tryStop or
     * releaseEncoder and to hold frames back.
     */
    boolean started;                    // 是否已开始录音录像

    private MediaEncoder videoEncoder;    // 视频编码器

    private MediaEncoder audioEncoder;    // 音频编码器

    private long firstPresentationUs = -1;

    /**
     * Video duration in ms, -1 until a video sample is written; passed to onFinished.
     */
    private long durationMs = -1;

    /**
     * pause() sets this to true and resume() sets it to false, so isPaused() reports true while
     * paused.
     */
    private volatile boolean paused;    // 是否已暂停

    private boolean cancelled = false;

    boolean error = false;

    boolean stopping;

    MuxerListener listener;       // 上层调用,通信接口

    /**
     * Kept so tryStart can reapply it to the audio encoder once the muxer starts.
     */
    private boolean audioEnabled = true; // true if audio track is enabled

    private Object lock = new Object();

    private List pendingBuffers;

    private EncoderCallback encoderCallback;

    private Context context;

    public MediaMuxerWrapper(Context context, MuxerListener listener) {
        pendingBuffers = new ArrayList();
        encoderCallback = new MuxerCallback(this);
        if (listener == null) {
            throw new NullPointerException("MediaMuxerListener is null");
        } else {
            this.context = context;
            startedCount = 0;
            trackCount = 0;
            started = false;
            this.listener = listener;
            return;
        }
    }


    /**
     * 准备录像器，视频和音频编码器都添加好后调用。
     *
     * @return true，准备成功
     * false，准备失败
     */
    public boolean prepare() {

        File dest = new File(filePath);
        FileUtils.ensureDirectory(dest.getParent());
        FileUtils.deleteRecursively(dest);

        try {

            // 创建输出路径
            muxer = new MediaMuxer(filePath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);


            // Video is prepared before audio, and audio is skipped once video fails; with no
            // encoders added the result is true.
            boolean prepared = true;

            if (videoEncoder != null) {
                prepared = videoEncoder.prepare();
            }
            if (prepared && audioEncoder != null) {
                prepared = audioEncoder.prepare();
            }

            return prepared;
        } catch (IOException e) {
            // The checked IOException from the MediaMuxer constructor escapes unchecked, though
            // prepare() declares none.
            throw sneakyThrow(e);
        }

    }


    /**
     * Clears stopping and cancelled left from an earlier session, then starts video before audio;
     * the muxer itself starts later, in tryStart.
     */
    public void start() {

        stopping = false;

        cancelled = false;

        // 开始录像
        if (videoEncoder != null) {
            videoEncoder.startRecording();
        }

        // 开始录音
        if (audioEncoder != null) {
            audioEncoder.startRecording();
        }
    }


    /**
     * Sets stopping first so frames blocked in onFrameReady stop waiting; the file is finalised
     * later, in tryStop, as each encoder reports it has stopped.
     */
    public synchronized void stop() {

        stopping = true;

        // 先停止视频录意、再停止音频录制
        if (videoEncoder != null) {
            videoEncoder.stopRecording();
        }
        // Encoder references are cleared here, so later pause, resume or setOrientation calls do
        // nothing.
        videoEncoder = null;

        // 音频
        if (audioEncoder != null) {
            audioEncoder.stopRecording();
        }
        audioEncoder = null;
    }


    public void cancel() {

        // Set before stop() so the later tryStop reports onCancelled rather than producing a file.
        cancelled = true;

        stop();
    }


    /**
     * Sets paused before pausing the encoders, while resume() clears it only after resuming them;
     * the listener is told last in both.
     */
    public synchronized void pause() {

        paused = true;

        // 先暂停视频录制、再暂停音频录制
        if (videoEncoder != null) {
            videoEncoder.pauseRecording();
        }

        // 音频
        if (audioEncoder != null) {
            audioEncoder.pauseRecording();
        }

        if (listener != null) {
            listener.onPaused();
        }

    }


    public synchronized void resume() {
        if (videoEncoder != null) {
            videoEncoder.resumeRecording();
        }

        if (audioEncoder != null) {
            audioEncoder.resumeRecording();
        }

        paused = false;

        if (listener != null) {
            listener.onResumed();
        }

    }


    /**
     * Only the video encoder receives the value; ScreenEncoder treats it as a Configuration
     * orientation.
     */
    public synchronized void setOrientation(int orientation) {
        if (videoEncoder != null) {
            videoEncoder.onOrientationChanged(orientation);
        }
    }


    public synchronized boolean isPaused() {

        return paused;

    }

    /**
     * assign encoder to this class.
     *
     * @param encoder video or audio encoder
     */
    public void addEncoder(final MediaEncoder encoder) {

        // A second encoder of the same kind throws IllegalStateException; both kinds share
        // encoderCallback.
        if (!encoder.isAudio()) {
            // 设置视频编码器(ScreenEncoder)
            if (videoEncoder != null) {
                throw new IllegalStateException("Video encoder already added.");
            }
            videoEncoder = encoder;
            encoder.setCallback(encoderCallback);
        } else if (encoder.isAudio()) {
            // 设置音频编码器(AudioEncoder)
            if (audioEncoder != null) {
                throw new IllegalStateException("Video encoder already added.");
            }
            audioEncoder = encoder;
            encoder.setCallback(encoderCallback);
        } else {
            throw new IllegalArgumentException("unsupported encoder");
        }

        // For example video plus audio gives 2, so tryStart waits for two format callbacks before
        // starting the muxer.
        trackCount = (videoEncoder != null ? 1 : 0) + (audioEncoder != null ? 1 : 0);
    }


    /**
     * request start recording from encoder
     *
     * @return true when muxer is ready to write
     */
    final synchronized boolean tryStart() {
        Logger.i(TAG, "start:");

        // 主要用来判断 两个音频和视频的编码器是否都已开启
        startedCount++;

        // With two tracks the first call only counts and returns false; the second starts the
        // muxer, and notifyAll wakes frames waiting on this monitor in onFrameReady.
        if ((trackCount > 0) && (startedCount == trackCount)) {
            // 所有编码器都启动后,muxer才会 start
            if (muxer != null) {
                muxer.start();
                started = true;
            }
            notifyAll();
            Logger.i(TAG, "MediaMuxer started:");
            listener.onMuxerStarted();

            // Reapplies the stored audio setting now that the encoders are running, suspending
            // audio if it was switched off earlier.
            setAudioEnabled(audioEnabled);
        }

        return started;
    }

    /**
     * request stop recording from encoder
     */
    final synchronized void tryStop() {
        Logger.i(TAG, "stop:mStartedCount=" + startedCount);

        // With two started encoders the first stop only brings the count to 1 and nothing else
        // happens; the second finalises the file.
        startedCount--;

        if ((trackCount > 0) && (startedCount <= 0)) {
            // Only a muxer that stopped cleanly leaves a playable file to rename.
            boolean stopped = false;
            if (muxer != null) {
                try {
                    Logger.i(TAG, "stop release!!!!!!");
                    // A failed stop is reported below as a failure; muxer is released and cleared
                    // either way so it is never stopped twice here.
                    muxer.stop();
                    stopped = true;
                } catch (final Exception e) {
                    Logger.e(TAG, "failed stopping muxer", e);
                } finally {
                    try {
                        muxer.release();
                    } catch (final Exception e) {
                        Logger.e(TAG, "failed release muxer", e);
                    }
                    muxer = null;
                }
            }

            // An outcome is reported only if the muxer had started; cancel takes priority, and
            // after an error nothing is reported here since onEncoderError has already called
            // onFailed.
            if (started) {

                if (cancelled) {
                    Logger.i(TAG, "MediaMuxer cancelled:");
                    listener.onCancelled();
                } else {

                    if (!error) {

                        String target;

                        if (TextUtils.isEmpty(outputPath)) {
                            target = StoragePaths.newVideoFilePath();
                        } else {
                            FileUtils.deleteRecursively(new File(outputPath));
                            target = outputPath;
                        }

                        // The temp file is renamed only after muxer.stop() succeeded; a failed
                        // stop or rename reports onFailed.
                        if (stopped && VideoFileManager.renameVideo(filePath, target)) {
                            listener.onFinished(target, durationMs);
                        } else {
                            listener.onFailed();
                        }

                        Logger.i(TAG, "MediaMuxer stopped:");
                    }

                }

                started = false;

            }
        }
    }

    /**
     * Called when an encoder stops or fails while the muxer is not started: drops that encoder,
     * and once neither remains releases the muxer without stopping it, leaving the temp file
     * unrenamed.
     */
    final synchronized void releaseEncoder(boolean audio) {

        if (!audio) {
            videoEncoder = null;
        } else if (audio) {
            audioEncoder = null;
        }

        if ((videoEncoder != null) || (audioEncoder != null)) {
            return;
        }
        // 执行到这里意味着两个编码器都已移除

        Logger.i(TAG, "softStop release!!!!!!");
        if (muxer != null) {
            try {
                muxer.release();
            } catch (Exception e) {
                Logger.e(TAG, "failed release muxer", e);
            } finally {
                muxer = null;
            }
        }
    }

    /**
     * add a track for the encoder's format to the muxer
     *
     * @param format
     * @return index of the added track
     */
    synchronized int addTrack(final MediaFormat format) {
        // MediaMuxer takes tracks only before start(), so a format change after the muxer started
        // is refused.
        if (started) {
            throw new IllegalStateException("muxer already started");
        }

        final int trackIx = muxer.addTrack(format);
        Logger.i(TAG, "addTrack:trackNum=" + trackCount + ",trackIx=" + trackIx + ",format=" + format);
        return trackIx;
    }

    /**
     * write encoded data to muxer
     */
    private synchronized void writeSampleData(final int trackIndex, final ByteBuffer byteBuf, final MediaCodec.BufferInfo bufferInfo) {
        if (started && muxer != null) {
            muxer.writeSampleData(trackIndex, byteBuf, bufferInfo);

            // Only video samples drive progress, as the offset from the first video timestamp:
            // first 1,000,000 us and current 3,500,000 us give 2500 ms.
            if (videoEncoder != null && trackIndex == videoEncoder.trackIndex && listener != null) {
                if (firstPresentationUs == -1) {
                    firstPresentationUs = bufferInfo.presentationTimeUs;
                }

                durationMs = (bufferInfo.presentationTimeUs - firstPresentationUs) / 1000;

                listener.onProgress(durationMs);
            }
        }
    }

    /**
     * With no audio encoder the value is only stored, and tryStart applies it later.
     */
    public synchronized void setAudioEnabled(boolean enable) {
        Logger.i(TAG, "setAudioON " + enable);
        audioEnabled = enable;
        if (audioEncoder != null) {
            if (audioEnabled) {
                audioEncoder.resumeRecording();
            } else {
                audioEncoder.suspendRecording();
            }
        }
    }


    final synchronized void onEncoderReleased() {

        releasedCount++;

        if (startedCount <= 0 || releasedCount != startedCount) {
            return;
        }

        if (listener != null) {
            listener.onAllEncodersStopped();
        }

    }

    void writeFrame(EncodedFrame frame) {
        writeSampleData(frame.trackIndex, frame.buffer, frame.info);
        frame.recycle();
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original checked exception is thrown
        // unchanged; the return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }

}
