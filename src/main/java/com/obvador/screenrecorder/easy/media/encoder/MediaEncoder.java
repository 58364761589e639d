package com.obvador.screenrecorder.easy.media.encoder;

import android.annotation.TargetApi;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Build;

import com.obvador.screenrecorder.easy.media.frame.EncodedFrame;
import com.obvador.screenrecorder.easy.media.frame.EncoderListener;
import com.obvador.screenrecorder.easy.utils.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/**
 * Base for codec encoders. Each instance runs its own drain thread that pulls output on
 * requestFrame. After stopRecording it drains, ends the stream and releases. Every wait and notify
 * on the flags uses lock.
 */
@TargetApi(Build.VERSION_CODES.LOLLIPOP)
public abstract class MediaEncoder
        implements EncoderListener, Runnable {

    private static final String TAG = MediaEncoder.class.getSimpleName();

    protected final Object lock = new Object();
    protected volatile boolean isRecording;
    // flag to request stop capturing
	protected volatile boolean stopRequested;
	// indicate that the frame writer thread is not running
	protected volatile boolean writerStopped = true;
	// indicate that end of stream was sent to the encoder
    protected boolean endOfStream;
	protected boolean hasError = false;
	// frames waiting to be fed to the encoder
	protected List<EncodedFrame> pendingInputs = new ArrayList<>();
	private boolean released = false;
	// recycled output frames for reuse

	protected List<EncodedFrame> bufferPool = new ArrayList<>();

	// pause capturing
	protected volatile boolean paused;
	// temporary pause capturing
	protected volatile boolean suspended;
	// number of pending drain requests
	private int pendingFrames;

	protected boolean encoderFinished;
	private long pauseStartUs;
	private long lastPresentationUs = 0;

	/**
	 * total pause time (in microseconds)
	 */
	private long totalPausedUs = 0;

	protected MediaCodec mediaCodec;
	protected MediaCodec.BufferInfo bufferInfo;
	protected MediaFormat mediaFormat;

	// receives format, frame and end-of-stream events (MediaMuxerWrapper's MuxerCallback)
	protected EncoderCallback callback;
	// muxer track of this encoder's output, from EncoderCallback.onFormatChanged
	protected int trackIndex = -1;

	public MediaEncoder() {
		synchronized (lock) {
			// create BufferInfo here for effectiveness(to reduce GC)
			bufferInfo = new MediaCodec.BufferInfo();
            // The constructor holds lock while starting the thread, so the notify in run cannot
            // come before lock.wait releases it. The constructor returns only after run has
            // started.
            new Thread(this,getClass().getSimpleName()).start();
            try {
                lock.wait();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
	}
    /**
     * request draining of encoded output
     * @return false if not recording or stop was requested
     */
    public boolean requestFrame() {
        synchronized (lock) {
            if (!isRecording || stopRequested) return false;
			// Each call asks the drain thread for one more encoded sample. drainEncoder lowers the
			// count after each non-empty output.
			pendingFrames++;
            lock.notifyAll();
            return true;
        }
    }

	@Override
	public void run() {
		// signal the constructor that the thread has started
		synchronized (lock) {
			stopRequested = false;
			pendingFrames = 0;
			lock.notify();
		}
		for (; ; ) {
			boolean stopping, drainRequested;
			synchronized (lock) {
				// The local holds stopRequested. Once it is set, the loop runs the shutdown
				// sequence below and exits.
				stopping = stopRequested;
				drainRequested = pendingFrames > 0;
			}
			if (stopping) {
				// stop was requested: drain remaining output
				drainEncoder();
				// request EOS and drain remaining output
				sendEndOfStream();
				drainEncoder();
				// release all related objects
				release();
				break;
			}
			// Drains back to back while requests remain, with no wait in between.
			if (drainRequested) {
				drainEncoder();
				continue;
			}
			synchronized (lock) {
				try {
					lock.wait();
				} catch (final InterruptedException e) {
					break;
				}
			}
		}
		logMessage("Encoder thread exiting");
		synchronized (lock) {
			// The encoder is left marked stopped however the loop ended, so requestFrame and
			// encodeFrame do nothing afterwards.
			stopRequested = true;
			isRecording = false;
		}
	}

    /**
     * start recording.
     */
    public void startRecording() {
        logMessage("startRecording");
        synchronized (lock) {
            isRecording = true;
            stopRequested = false;
            paused = false;
            suspended = false;
            lock.notifyAll();
        }

        // The writer thread feeds frames queued in pendingInputs. release waits for it through
        // writerStopped.
        new Thread(new EncodedFrameWriter(this), (isAudio() ? "audio" : "video") + "encode thread").start();
        if (callback != null) {
            callback.onEncoderStarted(this, isAudio());
        }
    }

    /**
     * request stop recording
     */
    public void stopRecording() {
        logMessage("stopRecording " + isAudio() + " " + isRecording + " " + stopRequested);
        synchronized (lock) {
            if (!stopRequested) {
                // A pause still open at stop time is added to totalPausedUs, so later timestamps
                // skip it.
                if (paused) totalPausedUs += ((System.nanoTime() / 1000) - pauseStartUs);
                stopRequested = true;
                lock.notifyAll();
            }
        }
    }

    public void pauseRecording() {
        logMessage("pauseRecording");
        synchronized (lock) {
            // Only the first pause counts; repeated calls do not move pauseStartUs.
            if (isRecording && !stopRequested && !paused) {
                paused = true;
                pauseStartUs = System.nanoTime() / 1000;
                lock.notifyAll();
            }
        }
    }

    public void resumeRecording() {
        logMessage("resumeRecording");
        synchronized (lock) {
            if (isRecording && !stopRequested && (paused || suspended)) {
                // Paused takes precedence. If both flags are set, one call clears only paused and
                // a second call clears suspended.
                if (paused) {
                    totalPausedUs += ((System.nanoTime() / 1000) - pauseStartUs);
                    paused = false;
                } else if (suspended) {
                    suspended = false;
                }
                lock.notifyAll();
            }
        }
    }

	public void onOrientationChanged(int orientation) {
		// do nothing in super class
	}

    public void suspendRecording() {
        logMessage("suspendRecording");
        // Suspending is audio-only: audio keeps its timeline and encodes silence instead of
        // stopping time.
        if (!isAudio()) throw new IllegalStateException("Video encoder cannot be suspend");
        synchronized (lock) {
            if (isRecording && !stopRequested && !suspended) {
                suspended = true;
                lock.notifyAll();
            }
        }
    }

    /**
     * Releases encoder resources.
     */
    protected void release() {
        logMessage("release:");
        synchronized (lock) {
            // Only the first call does anything, so both handleError and the drain thread can
            // reach release. stopRequested ends the drain loop in run after a codec error too.
            if (released) return;
            released = true;
            isRecording = false;
            stopRequested = true;
            endOfStream = true;
            encoderFinished = true;
            lock.notifyAll();
	        // Waits for EncodedFrameWriter to exit. The writer wakes from the notifyAll above and
	        // sees that isRecording is now false.
	        while (!writerStopped) {
		        try {
			        logMessage("wait EncodeRunnable stopped");
			        lock.wait();
                } catch (InterruptedException e) {
                    break;
                }
	        }
	        // release all pending frames
	        for (int i = pendingInputs.size() - 1; i >= 0; i--) {
		        pendingInputs.remove(i).release();
	        }
	        bufferPool.clear();
        }
        // The codec is released even when stop throws.
        if (mediaCodec != null) {
            try {
                mediaCodec.stop();
			} catch (Exception e) {
				Logger.error(TAG, "failed stop MediaCodec", e);
			} finally {
				Logger.warning(TAG, "release MediaCodec");
				mediaCodec.release();
				mediaCodec = null;
			}
		}
		if (callback != null) {
			if (hasError) {
				// Error code 0 is always reported; hasError alone decides between the error and
				// released callbacks.
				callback.onEncoderError(this, isAudio(), 0);
			} else {
				callback.onEncoderReleased(this, isAudio());
			}
		}
		// After this, a later drain or queueOutput on this instance finds no BufferInfo.
		bufferInfo = null;
	}

	protected void sendEndOfStream() {
		if (!endOfStream) {
			logMessage("sending EOS to encoder");
			// an empty input signals end of stream
			encodeFrame(null, 0, getPresentationTimeUs());
		}
	}

	protected void handleError() {
		hasError = true;
		release();
	}

	protected void encodeFrame(ByteBuffer data, int size, long presentationTimeUs) {
		// No input is accepted once end of stream is sent. After a stop request only the empty
		// end-of-stream input (data null) from sendEndOfStream is accepted.
		if (!isRecording || (stopRequested && data != null) || endOfStream) return;
		try {
			// Retries every TIMEOUT_USEC (10 ms) until an input buffer frees up, stop is requested
			// or an error occurs.
			while (isRecording) {
				synchronized (lock) {
					if ((stopRequested && data != null) || hasError) return;
				}
				final int index = mediaCodec.dequeueInputBuffer(TIMEOUT_USEC);
				if (index >= 0) {
					// get input buffer
					ByteBuffer buf = mediaCodec.getInputBuffer(index);
					// clear the input buffer
					((Buffer) buf).clear();
					int writeSize = size;
					if (data != null) {
						// Input larger than the codec buffer is cut to the buffer size, and the
						// rest of data is dropped.
						if (size > buf.remaining()) {
							((Buffer) data).limit(buf.remaining());
							writeSize = buf.remaining();
						}
						// copy data to the input buffer
						buf.put(data);
					}
					// A size of zero or less marks end of stream, whether or not data is null.
					if (size <= 0) {
						// send EOS if size of input data is zero
						endOfStream = true;
						logMessage("send BUFFER_FLAG_END_OF_STREAM");
						// send EOS to encoder
						mediaCodec.queueInputBuffer(
								index, 0, 0,
								presentationTimeUs,
								MediaCodec.BUFFER_FLAG_END_OF_STREAM);
					} else {
						// queue the input buffer
						mediaCodec.queueInputBuffer(
								index, 0, writeSize,
								presentationTimeUs,
								0);
					}
					return;    // if the input buffer is available, quit from this method
				} else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {
					// wait and retry if the input buffer was not available in the specified time
					logMessage("INFO_TRY_AGAIN_LATER");
				}
			}
		} catch (final IllegalStateException e) {
			e.printStackTrace();
			this.hasError = true;
			// An IllegalStateException from the codec marks an error and stops recording.
			stopRecording();
		}
	}

	/**
	 * drain some data that mediaCodec(encoder) has encoded
	 */
	protected void drainEncoder() {
		if (mediaCodec == null || encoderFinished) return;
		int emptyPolls = 0;
		try {
			while (isRecording) {
				if (hasError) {
					logMessage("has error ...");
					return;
				}
				// get encoded data from encoder
				final int encoderIndex = mediaCodec.dequeueOutputBuffer(
						bufferInfo, TIMEOUT_USEC);    // wait 10[msec]
				if (encoderIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
					// give up after several empty polls unless end of stream was already sent
					if (!endOfStream && ++emptyPolls > 5) {
						return;        // out of while
					}
				} else if (encoderIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
					// as buffers are changed, we have to reacquire encoded data
					logMessage("INFO_OUTPUT_BUFFERS_CHANGED");
					mediaCodec.getOutputBuffers();
				} else if (encoderIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
					// this status indicate that encoded data format is changed
					logMessage("INFO_OUTPUT_FORMAT_CHANGED");
					final MediaFormat format = mediaCodec.getOutputFormat();
					if (callback != null) {
						// The callback supplies the track index, which is stamped on every later
						// frame.
						trackIndex = callback.onFormatChanged(this, isAudio(), format);
					}
					logMessage("INFO_OUTPUT_FORMAT_CHANGED out");
				} else if (encoderIndex < 0) {
					// unexpected status
					Logger.error(TAG, "drain:unexpected result from encoder#dequeueOutputBuffer: " + encoderIndex);
				} else {
					final ByteBuffer encodedData = mediaCodec.getOutputBuffer(encoderIndex);
					if (encodedData == null) {
						// this never should be happen
						throw new RuntimeException("encoderOutputBuffer " + encoderIndex + " was null");
					}
					if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG)
							== MediaCodec.BUFFER_FLAG_CODEC_CONFIG) {
						// codec config data is not passed on as a sample
						logMessage("drain:BUFFER_FLAG_CODEC_CONFIG");
						// A zero size sends the config buffer to releaseOutputBuffer below instead
						// of queueOutput.
						bufferInfo.size = 0;
					}
					if (bufferInfo.size != 0) {
						// notify output buffer was filled
						queueOutput(encoderIndex, encodedData);
						// lastPresentationUs is the floor for getPresentationTimeUs, so input
						// timestamps never go backwards.
						lastPresentationUs = bufferInfo.presentationTimeUs;
						emptyPolls = 0;        // reset
					} else {
						mediaCodec.releaseOutputBuffer(encoderIndex, false);
					}
					if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
						// this is EOS state
						logMessage("saw out eos.");
						encoderFinished = true;
						if (callback != null) {
							callback.onEncoderStopped(this, isAudio());
						}
						// pauseRecording has an effect only while stop has not been requested.
						pauseRecording();
						return;        // out of while
					}
					// one drain request has been served
					if (bufferInfo.size != 0) {
						// Returns after one non-empty sample, so each drain request serves exactly
						// one output.
						synchronized (lock) {
							pendingFrames--;
							return;
						}
					}
				}
			}
		} catch (final IllegalStateException e) {
			e.printStackTrace();
			handleError();
		}
	}

	protected void queueOutput(final int bufferIndex, final ByteBuffer encodedData) {
		if (callback != null) {
			EncodedFrame frame;
			synchronized (lock) {
				if (bufferPool.isEmpty()) {
					// A fresh copy is needed because the next dequeueOutputBuffer overwrites
					// bufferInfo.
					final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
					info.set(bufferInfo.offset,
							bufferInfo.size,
							bufferInfo.presentationTimeUs,
							bufferInfo.flags);
					frame = new EncodedFrame(this,
							bufferIndex,
							trackIndex,
							info,
							encodedData,
							info.presentationTimeUs);
				} else {
					// Reuses the oldest recycled frame.
					frame = bufferPool.remove(0);
					frame.buffer = encodedData;
					frame.info.set(bufferInfo.offset,
							bufferInfo.size,
							bufferInfo.presentationTimeUs,
							bufferInfo.flags);
					frame.trackIndex = trackIndex;
					frame.presentationTimeUs = frame.info.presentationTimeUs;
					frame.bufferIndex = bufferIndex;
				}
			}
			// The callback now holds the codec output buffer. It goes back to the codec through
			// recycleOutput.
			callback.onFrameReady(this, isAudio(), frame);
		} else {
			// Without a callback, the output is released at once and discarded.
			mediaCodec.releaseOutputBuffer(bufferIndex, false);
		}
	}

	@Override
	public void recycleOutput(EncodedFrame frame) {
		try {
			// A failed release is only logged; the frame still returns to the pool.
			mediaCodec.releaseOutputBuffer(frame.bufferIndex, false);
		} catch (IllegalStateException e) {
			e.printStackTrace();
		}
		synchronized (lock) {
			bufferPool.add(frame);
		}
	}

	protected long getPresentationTimeUs() {
		synchronized (lock) {
			// Wall-clock microseconds minus all paused time. A 2 s pause moves later timestamps
			// back by 2000000.
			final long pt = (System.nanoTime() / 1000L) - totalPausedUs;
			// Never less than the last output timestamp: pt 900 with lastPresentationUs 1000 gives
			// 1000.
			return pt < lastPresentationUs ? (lastPresentationUs - pt) + pt : pt;
		}
	}

	protected void logMessage(String message) {
		Logger.info(TAG, new StringBuffer().append(isAudio() ? "[audio]" : "[video]").append(message).toString());
	}

	public abstract boolean isAudio();

	/**
	 * Sets up the codec; false when it cannot be used.
	 */
	public abstract boolean prepare();

	public void setCallback(EncoderCallback callback) {
		this.callback = callback;
	}

	private static final long TIMEOUT_USEC = 10000L;

}
