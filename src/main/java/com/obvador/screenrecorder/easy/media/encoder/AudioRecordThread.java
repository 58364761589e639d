/*
 * Captures 16-bit mono PCM from the first audio source that initializes and feeds each chunk to
 * the AudioEncoder, stamped with its pause-adjusted time. After each chunk it asks the encoder to
 * drain. Under the encoder lock it follows the shared flags: it waits while paused, records while
 * active, and waits while a stop is pending. It exits once isRecording clears or the thread is
 * interrupted, and always releases the AudioRecord.
 */
package com.obvador.screenrecorder.easy.media.encoder;

import android.media.AudioFormat;
import android.media.AudioRecord;

import com.obvador.screenrecorder.easy.utils.Logger;

import java.nio.Buffer;
import java.nio.ByteBuffer;

class AudioRecordThread implements Runnable {

	final AudioEncoder encoder;

	AudioRecordThread(AudioEncoder encoder) {
		this.encoder = encoder;
	}

	@Override
	public void run() {
		android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
		try {
			final int buf_size_req = 25600;
			final int min_buf_size = AudioRecord.getMinBufferSize(encoder.sampleRate,
					AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
			// The 25600-byte request is used unless the platform minimum is larger; then it is
			// rounded up to whole 1024-byte chunks and doubled, e.g. min 30000 gives (29+1)*1024*2
			// = 61440.
			final int buffer_size = (buf_size_req < min_buf_size ? ((min_buf_size / SAMPLES_PER_FRAME) + 1) * SAMPLES_PER_FRAME * 2 : buf_size_req);
			AudioRecord audioRecord = null;

			for (final int source : AudioEncoder.AUDIO_SOURCES) {
				try {
					audioRecord = new AudioRecord(source, encoder.sampleRate,
							AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, buffer_size);
					if (audioRecord.getState() != AudioRecord.STATE_INITIALIZED) {
						audioRecord.release();
						audioRecord = null;
					}
				} catch (final Exception e) {
					audioRecord = null;
					// A throwing constructor makes handleError mark the encoder failed and release
					// it, then the next source is tried.
					encoder.handleError();
				}
				if (audioRecord != null) break;
			}
			if (audioRecord != null) {
				try {
					while (encoder.isRecording) {
						synchronized (encoder.lock) {
							// Paused: sleep until resume, stop or release calls notifyAll, then
							// re-check the flags.
							if (encoder.isRecording && !encoder.stopRequested && encoder.paused) {
								try {
									encoder.lock.wait();
								} catch (final InterruptedException e) {
									break;
								}
								continue;
							}
						}
						if (encoder.isRecording && !encoder.stopRequested && !encoder.paused) {

							Logger.info(TAG, "AudioThread:start audio recording");

							final ByteBuffer buf = ByteBuffer.allocateDirect(SAMPLES_PER_FRAME);
							final byte[] emptyBuf = new byte[SAMPLES_PER_FRAME];
							int readBytes;
							audioRecord.startRecording();
							try {
								while (encoder.isRecording && !encoder.stopRequested && !encoder.paused && !encoder.endOfStream) {
									// read audio data from internal mic
									((Buffer) buf).clear();
									readBytes = audioRecord.read(buf, SAMPLES_PER_FRAME);
									// The ByteBuffer read leaves the position at 0, so
									// position(readBytes) then flip bounds the buffer to exactly
									// the bytes read.
									if (readBytes > 0) {
										// set audio data to encoder; send silence while suspended
										if (encoder.suspended) buf.put(emptyBuf);
										((Buffer) buf).position(readBytes);
										((Buffer) buf).flip();
										// Each chunk is encoded synchronously on this thread.
										encoder.encodeFrame(buf, readBytes, encoder.getPresentationTimeUs());
										encoder.requestFrame();
									}
								}
								// One final drain request once reading stops; it returns false if
								// a stop is already pending.
								encoder.requestFrame();
							} finally {
								audioRecord.stop();
							}
						} else if (encoder.isRecording && encoder.stopRequested) {
							synchronized (encoder.lock) {
								try {
									// While stopping, wait up to 10 s per pass for release to
									// clear isRecording and notify.
									encoder.lock.wait(10000);
								} catch (InterruptedException e) {
									break;
								}
							}
						}
					}
				} finally {
					// The AudioRecord is released on every exit path from the loop, including
					// interrupts and exceptions.
					audioRecord.release();
				}
			} else {
				Logger.warning(TAG, "failed to initialize AudioRecord");
			}
		} catch (final Exception e) {
			Logger.error(TAG, "AudioThread#run", e);
			encoder.handleError();
		}
		Logger.info(TAG, "AudioThread:finished");
	}

	private static final int SAMPLES_PER_FRAME = 1024;
	private static final String TAG = "MediaAudioEncoder";

}
