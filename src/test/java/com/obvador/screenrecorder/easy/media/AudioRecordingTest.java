/*
 * Checks the audio track from microphone samples through the AAC encoder and muxer to the saved
 * file, with the recorder's listener logging what happens. setUp registers an AAC encoder in
 * Robolectric's codec list and makes every microphone read fill its buffer with 0x55 bytes after a
 * 5 ms sleep, so the temp file grows steadily and recorded sound is easy to tell from silence.
 * Each test builds its own encoder or muxer, and tearDown releases the recorder singleton. The
 * tests cover switching the mic off midway, leaving paused time out of the timestamps, and ending
 * the encoder thread when draining throws.
 */
package com.obvador.screenrecorder.easy.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import com.obvador.screenrecorder.easy.media.encoder.AudioEncoder;
import com.obvador.screenrecorder.easy.media.encoder.MediaMuxerWrapper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.Set;

/**
 * The audio track end to end: microphone (Robolectric's AudioRecord, fed 0x55 samples) → AAC
 * encoder (Robolectric's codec copies its input) → muxer (Robolectric's writes the raw samples)
 * → the saved file, reported by the recorder's muxer listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioRecordingTest {

    /** A codec that dies (as when the media server does) once its output is asked for. */
    @Implements(MediaCodec.class)
    public static class DyingCodec extends ShadowMediaCodec {
        /**
         * Replaces the native dequeue behind MediaCodec.dequeueOutputBuffer, so the encoder's
         * first request for output throws.
         */
        @Implementation
        protected int native_dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
            throw new IllegalStateException("codec died");
        }
    }

    private ScreenRecorder recorder;
    /**
     * Reuses ScreenRecorderTest's listener, which logs each event as a string in arrival order,
     * such as "started" or "finished <reason> <path>".
     */
    private final ScreenRecorderTest.Events events = new ScreenRecorderTest.Events();

    @Before
    public void setUp() {
        MediaFormat aac = new MediaFormat();
        aac.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
        // Registers an encoder for the AAC mime type "audio/mp4a-latm" so the audio encoder can
        // find a codec; an empty profile-level array is enough for these tests.
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("aac.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                        .setMediaFormat(aac).setIsEncoder(true)
                        .setProfileLevels(new MediaCodecInfo.CodecProfileLevel[0]).build())
                .build());
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInDirectBuffer(ByteBuffer buffer, int size, boolean blocking) {
                try {
                    Thread.sleep(5);
                } catch (InterruptedException ignored) {
                }
                // An absolute put leaves the buffer's position unchanged, and returning size
                // reports a full read.
                for (int i = 0; i < size; i++) buffer.put(i, (byte) 0x55);
                return size;
            }
        });
        Context context = RuntimeEnvironment.getApplication();
        // The singleton recorder receives the muxer's events through the listener set on the next
        // line; tearDown releases it after each test.
        recorder = ScreenRecorder.getInstance(context);
        recorder.setListener(events);
    }

    @After
    public void tearDown() {
        recorder.release();
    }

    private void awaitSize(File file, long size) throws InterruptedException {
        // Polls up to 2000 times at 10 ms, about 20 s, and returns quietly on timeout, so a short
        // file only shows up in the assertions that follow.
        for (int i = 0; i < 2000 && file.length() < size; i++) Thread.sleep(10);
    }

    @Test
    public void micSwitchedOffMidwayRecordsSilenceAndTheFileIsSaved() throws Exception {
        // The muxer reports to a RecorderEventListener built on the recorder, and those reports
        // reach events, as the "[started]" check below shows.
        MediaMuxerWrapper muxer = new MediaMuxerWrapper(RuntimeEnvironment.getApplication(), new RecorderEventListener(recorder));
        muxer.addEncoder(new AudioEncoder(44100, true));
        assertTrue(muxer.prepare());
        muxer.start();
        File temp = new File(com.obvador.screenrecorder.easy.main.common.StoragePaths.getTempPath());
        // Waits for 8192 bytes of microphone data first, so the saved file is sure to begin with
        // 0x55 samples.
        awaitSize(temp, 8192);
        assertEquals("[started]", events.log.toString());

        muxer.setAudioEnabled(false);
        long switched = temp.length();
        // Waits for another 16384 bytes after the switch, so the end of the file is written only
        // after the mic is off.
        awaitSize(temp, switched + 16384);
        muxer.stop();
        // Waits up to about 20 s for the second log entry, the finished report.
        for (int i = 0; i < 2000 && events.log.size() < 2; i++) Thread.sleep(10);

        String finished = events.log.get(1);
        // Reason 0 and then the saved path follow the "finished 0 " prefix.
        assertTrue(finished, finished.startsWith("finished 0 "));
        byte[] data = Files.readAllBytes(new File(finished.substring("finished 0 ".length())).toPath());
        assertFalse(temp.exists());
        assertEquals(0x55, data[0]);
        // The first byte came from the mic and the last is 0, so the samples written after the
        // switch are silence.
        assertEquals(0, data[data.length - 1]);
    }

    @Test
    public void pausedTimeIsLeftOutOfTheTimestamps() throws Exception {
        // now() gives the presentation time minus the wall clock in microseconds. That difference
        // stays level while time runs, but it drops by the paused span once the pause is skipped.
        // For example, if now() reads 0 before the pause and the pause lasts 300 ms, it reads
        // about -300000 afterwards.
        class Encoder extends AudioEncoder {
            Encoder() {
                super(44100, false);
            }

            long now() {
                return getPresentationTimeUs() - System.nanoTime() / 1000;
            }
        }
        Encoder encoder = new Encoder();
        assertTrue(encoder.prepare());
        encoder.startRecording();
        long before = encoder.now();
        // start is read after before, so pauseWindowUs covers the pause, the sleep and the resume,
        // and it bounds skipped from above.
        long start = System.nanoTime();
        encoder.pauseRecording();
        Thread.sleep(300);
        encoder.resumeRecording();
        long pauseWindowUs = (System.nanoTime() - start) / 1000;
        long skipped = before - encoder.now();
        encoder.stopRecording();
        // skipped must be at least the 300 ms sleep and no more than the measured window.
        assertTrue("skipped " + skipped, skipped >= 300000 && skipped <= pauseWindowUs);
    }

    @Test
    @Config(shadows = DyingCodec.class)
    public void codecErrorWhileDrainingEndsTheEncoderThread() throws Exception {
        // Takes a snapshot of the threads before construction so the new "AudioEncoder" thread can
        // be picked out. The constructor must start that thread, because findFirst().get() throws
        // when none is found.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        AudioEncoder encoder = new AudioEncoder(44100, false);
        Thread drain = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> !before.contains(t) && t.getName().equals("AudioEncoder")).findFirst().get();
        assertTrue(encoder.prepare());
        encoder.startRecording();
        // Asking for a frame makes the drain thread dequeue output, which DyingCodec turns into an
        // exception.
        encoder.requestFrame();
        // join waits at most 2 s; if the exception left the thread running, the isAlive check
        // fails.
        drain.join(2000);
        assertFalse(drain.isAlive());
    }
}
