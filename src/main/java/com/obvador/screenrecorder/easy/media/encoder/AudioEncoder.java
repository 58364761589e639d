/*
 * Encodes captured audio to AAC-LC ("audio/mp4a-latm") at 64 kbps through a MediaCodec. prepare
 * finds an encoder for that MIME type, builds the format from the sample rate and channel count,
 * and starts the codec, so it must succeed before startRecording. When capturesAudio is set,
 * startRecording also starts an AudioRecordThread, which feeds microphone PCM into encodeFrame.
 * Encoded output reaches the callback through queueOutput.
 */
package com.obvador.screenrecorder.easy.media.encoder;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.media.MediaRecorder;

import com.obvador.screenrecorder.easy.utils.Logger;

import java.nio.ByteBuffer;

public class AudioEncoder extends MediaEncoder{

	// audio sources tried in this order until one initializes
	static final int[] AUDIO_SOURCES = new int[] {
			MediaRecorder.AudioSource.MIC,
			MediaRecorder.AudioSource.DEFAULT,
			MediaRecorder.AudioSource.CAMCORDER,
			MediaRecorder.AudioSource.VOICE_COMMUNICATION,
			MediaRecorder.AudioSource.VOICE_RECOGNITION,
	};

	int sampleRate = 44100;
	private int channelCount = 1;
	private boolean capturesAudio = true;

	public AudioEncoder(int sampleRate, int channelCount, boolean capturesAudio) {
		super();
		// A non-positive sampleRate or channelCount keeps the field default, so AudioEncoder(0, 2,
		// true) encodes 44100 Hz stereo.
		if (sampleRate > 0) this.sampleRate = sampleRate;
		if(channelCount > 0) this.channelCount = channelCount;
		// When false, startRecording starts no capture thread and queueOutput keeps the codec's
		// own timestamps.
		this.capturesAudio = capturesAudio;
	}

	public AudioEncoder(int sampleRate, boolean capturesAudio) {
		this(sampleRate, 1, capturesAudio);
	}

	@Override
	public boolean prepare() {
		Logger.info(TAG, "prepare:");
		// Per-session flags are reset here so a released encoder can be prepared again; trackIndex
		// stays -1 until onFormatChanged returns a muxer track.
		trackIndex = -1;
		endOfStream = false;
		encoderFinished = false;
		boolean result = false;

		try {
			final MediaCodecInfo audioCodecInfo = selectAudioCodec(MIME_TYPE);
			if (audioCodecInfo == null) {
				Logger.warning(TAG, "Unable to find an appropriate codec for " + MIME_TYPE);
				// handleError sets hasError and releases the encoder, which reports onEncoderError
				// to the callback; prepare then returns false.
				handleError();
			} else {
				Logger.info(TAG, "selected codec: " + audioCodecInfo.getName());

				mediaFormat = MediaFormat.createAudioFormat(MIME_TYPE, sampleRate, channelCount);
				mediaFormat.setInteger(MediaFormat.KEY_AAC_PROFILE, MediaCodecInfo.CodecProfileLevel.AACObjectLC);
				// Any count other than 1 is given the stereo mask, e.g. 2 gives CHANNEL_IN_STEREO.
				mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_MASK, channelCount == 1
						? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO);
				mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 64000);

				Logger.info(TAG, "format: " + mediaFormat);
				mediaCodec = MediaCodec.createEncoderByType(MIME_TYPE);
				// No surface and no crypto are passed; CONFIGURE_FLAG_ENCODE configures the codec
				// as an encoder.
				mediaCodec.configure(mediaFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
				mediaCodec.start();
				Logger.info(TAG, "prepare finishing");

				result = true;
			}
		} catch (final Exception e) {
			e.printStackTrace();
			Logger.info(TAG, "prepare error!");
			handleError();
		}

		return result;
	}

	@Override
	public void startRecording() {
		// The super call sets isRecording and starts the frame writer thread first, so the capture
		// loop sees isRecording true as soon as it runs.
		super.startRecording();
		if (capturesAudio) {
			// create AudioRecord object
			new Thread(new AudioRecordThread(this), "audio record thread").start();
		}
	}

	@Override
	public boolean isAudio() {
		return true;
	}

	@Override
	protected void queueOutput(int bufferIndex, ByteBuffer encodedData) {
		// when capturing audio, restamp the output with the current presentation time;
		// otherwise fall back to the super class behavior
		if (capturesAudio)
			bufferInfo.presentationTimeUs = getPresentationTimeUs();
		// The super call wraps the buffer in an EncodedFrame for the callback, or releases it at
		// once when no callback is set.
		super.queueOutput(bufferIndex, encodedData);
	}

	@Override
	protected void release() {
		super.release();
	}

	/**
	 * select the first codec that match a specific MIME type
	 */
	private static final MediaCodecInfo selectAudioCodec(final String mimeType) {
		Logger.info(TAG, "selectAudioCodec:");
		// get the list of available codecs
		final int numCodecs = MediaCodecList.getCodecCount();
		// Codecs are scanned in MediaCodecList order, and the first encoder listing the MIME type
		// (compared without case) wins.
		for (int i = 0; i < numCodecs; i++) {
			final MediaCodecInfo codecInfo = MediaCodecList.getCodecInfoAt(i);
			if (!codecInfo.isEncoder()) {	// skip decoders
				continue;
			}
			final String[] types = codecInfo.getSupportedTypes();
			for (int j = 0; j < types.length; j++) {
				Logger.info(TAG, "supportedType:" + codecInfo.getName() + ",MIME=" + types[j]);
				if (types[j].equalsIgnoreCase(mimeType)) {
					return codecInfo;
				}
			}
		}
		// Null makes prepare fail through handleError.
		return null;
	}

    private static final String MIME_TYPE = "audio/mp4a-latm";
	private static final String TAG = "MediaAudioEncoder";


}
