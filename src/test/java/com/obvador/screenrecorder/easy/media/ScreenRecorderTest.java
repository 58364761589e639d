/*
 * Drives ScreenRecorder through prepareRecording, pause, resume, stopRecording, stop and release.
 * The tests check three records: the Events log, the paths from the RECORD_STOPPED and
 * MIC_UNAVAILABLE broadcasts collected in stoppedPaths, and the calls logged by the projection
 * binder. Capture is granted through CaptureTestSupport.Projection's consent Intent, and per-test
 * shadows supply an input Surface for the codec, padded screenshot pixels, or a muxer that fails
 * to open or stop. prepareRecording returns 0 when recording starts, 1 when the mic is unusable, 2
 * without permission and 4 on failure. Events arrive from other threads, so await polls the log
 * and then idles the main looper.
 */
package com.obvador.screenrecorder.easy.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.MediaMuxer;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Surface;

import com.obvador.screenrecorder.easy.main.common.StoragePaths;
import com.obvador.screenrecorder.easy.media.CaptureTestSupport.SurfaceInputCodec;
import com.obvador.screenrecorder.easy.ui.CommonDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowImageReader;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The recorder as the service drives it. The projection comes from a consent Intent that carries a
 * stand-in for the system's projection binder. The microphone is off (its probe fails at sample
 * rate 1), so the recordings have the video track only.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRecorderTest {

    /**
     * Records each callback as a string in a copy-on-write list, which is safe to append to from
     * the recorder's threads; onTimeTick is not logged, so the log stays predictable.
     */
    static class Events implements RecordStateListener {
        final List<String> log = new CopyOnWriteArrayList<>();
        public void onStarted() { log.add("started"); }
        public void onStateChanged(int code) { log.add("state " + code); }
        public void onRecordFinished(int reason, String path, long duration) { log.add("finished " + reason + " " + path); }
        public void onTimeTick(long time) { }
        public void onError() { log.add("error"); }
        public void onPaused() { log.add("paused"); }
        public void onResumed() { log.add("resumed"); }
    }

    /**
     * The pixels of a frame that reaches the screenshot reader (Robolectric's images have none):
     * opaque 0x442244 (R = B, so the byte order does not matter) in rows padded with 16 bytes of
     * 0x7f, as a display's buffers can be.
     */
    @Implements(className = "android.media.ImageReader$SurfaceImage")
    public static class PaddedFrame extends ShadowImageReader.ShadowSurfaceImage {
        @RealObject
        Image image;

        @Implementation
        protected Object nativeCreatePlanes(int numPlanes, int hardwareBufferFormat, long usage) throws Exception {
            // Each row holds width × 4 bytes of RGBA plus 16 bytes of padding; a width of 320
            // gives a stride of 1296.
            int rowStride = image.getWidth() * 4 + 16;
            ByteBuffer pixels = ByteBuffer.allocateDirect(rowStride * image.getHeight());
            for (int i = 0; i < pixels.capacity(); i++) {
                // Inside a row, the last 16 bytes are 0x7f and the rest cycle 0x44, 0x22, 0x44,
                // 0xff by i % 4. The stride is a multiple of 4, so every row starts on a pixel
                // boundary.
                pixels.put(i, i % rowStride >= rowStride - 16 ? (byte) 0x7f : new byte[]{0x44, 0x22, 0x44, -1}[i % 4]);
            }
            // The plane class and its constructor are private, so they are reached by reflection;
            // the frame gets one plane with a pixel stride of 4.
            Class<?> planeClass = Class.forName("android.media.ImageReader$SurfaceImage$SurfacePlane");
            Constructor<?> plane = planeClass.getDeclaredConstructor(image.getClass(), int.class, int.class, ByteBuffer.class);
            plane.setAccessible(true);
            Object planes = Array.newInstance(planeClass, 1);
            Array.set(planes, 0, plane.newInstance(image, rowStride, 4, pixels));
            return planes;
        }
    }

    /** Storage that fails to open the muxer's file. */
    @Implements(MediaMuxer.class)
    public static class UnopenableMuxer extends ShadowMediaMuxer {
        @Implementation
        protected void __constructor__(String path, int format) throws IOException {
            // Throwing from the constructor makes creating a MediaMuxer fail, as unopenable
            // storage would.
            throw new IOException("EIO");
        }
    }

    /** A muxer whose stop fails, as when no sample reached it. */
    @Implements(MediaMuxer.class)
    public static class UnstoppableMuxer extends ShadowMediaMuxer {
        @Implementation
        protected static void nativeStop(long nativeObject) {
            // The static native stop is what MediaMuxer.stop reaches, so every muxer stop fails.
            throw new IllegalStateException("Failed to stop the muxer");
        }
    }

    private Context context;
    private ScreenRecorder recorder;
    private final Events events = new Events();
    private final List<String> stoppedPaths = new ArrayList<>();
    private final CaptureTestSupport.Projection projection = new CaptureTestSupport.Projection();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // a recorder left by another test class would still hold its capture permission
        ScreenRecorder.getInstance(context).release();
        recorder = ScreenRecorder.getInstance(context);
        recorder.setListener(events);
        recorder.setVideoSize(640, 360);
        recorder.setVideoBitrate(1000000);
        recorder.setVideoFrameRate(25);
        recorder.setAudioSampleRate(1);
        // The free-space figures registered here are lowered in automaticStopsSaveWithTheirReason
        // to trigger the storage watchdog.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        IntentFilter filter = new IntentFilter("com.obvador.screenrecorder.easy.action.RECORD_STOPPED");
        filter.addAction("com.obvador.screenrecorder.easy.action.MIC_UNAVAILABLE");
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Logs the saved path for RECORD_STOPPED and "mic" for MIC_UNAVAILABLE, so one
                // list shows both in order.
                stoppedPaths.add(intent.getAction().endsWith("RECORD_STOPPED") ? intent.getStringExtra("key_video_path") : "mic");
            }
        }, filter);
    }

    @After
    public void tearDown() {
        recorder.stop();
        recorder.release();
    }

    private void grantCapture() {
        // RESULT_OK with the consent Intent hands the recorder the projection binder; its start
        // call registers the callback that tests later invoke.
        recorder.setCapturePermission(Activity.RESULT_OK, projection.consentIntent());
    }

    private void await(String event) throws InterruptedException {
        // Polls up to 3000 times at 10 ms, about 30 s, against the joined log, so a prefix such as
        // "finished 4 " can match inside an entry.
        for (int i = 0; i < 3000 && !String.join("|", events.log).contains(event); i++) {
            Thread.sleep(10);
        }
        // Runs anything posted to the main thread before asserting, so main-thread callbacks are
        // logged too.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.log + " lacks " + event, String.join("|", events.log).contains(event));
    }

    @Test
    public void withoutCapturePermissionNothingStarts() {
        // Without setCapturePermission, prepareRecording returns 2 and reports state 2, and
        // nothing else is logged.
        assertEquals(2, recorder.prepareRecording());
        assertFalse(recorder.isRecording());
        assertEquals("[state 2]", events.log.toString());
    }

    @Test
    @Config(shadows = SurfaceInputCodec.class)
    public void stopSavesTheVideoAndBroadcastsIt() throws Exception {
        grantCapture();
        assertEquals(0, recorder.prepareRecording());
        assertTrue(recorder.isRecording());
        // Starting a recording calls the projection's start.
        assertTrue(projection.calls.contains("start"));

        recorder.pause();
        assertTrue(recorder.isRecordingPaused());
        recorder.resume();
        assertFalse(recorder.isRecordingPaused());

        recorder.stopRecording();
        await("finished");
        assertFalse(recorder.isRecording());
        assertTrue(projection.calls.contains("stop"));
        String path = stoppedPaths.get(0);
        // paused and resumed appear before started in the expected log, and finished carries
        // reason 0 with the same path the broadcast gave.
        assertEquals("[paused, resumed, started, finished 0 " + path + "]", events.log.toString());
        assertTrue(path.startsWith(StoragePaths.getRecordPath()) && path.endsWith(".mp4"));
        assertTrue(new File(path).isFile());
        assertFalse(new File(StoragePaths.getTempPath()).exists());
    }

    @Test
    @Config(shadows = SurfaceInputCodec.class)
    public void automaticStopsSaveWithTheirReason() throws Exception {
        grantCapture();
        recorder.prepareRecording();
        // Calls onStop through the callback the projection registered; the recording is saved with
        // reason 4.
        projection.callback.onStop();
        shadowOf(Looper.getMainLooper()).idle();
        await("finished 4 ");
        assertFalse(recorder.isRecording());

        // below 100 MiB free: the watchdog stops within 5 s
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        // A second recording on the same recorder, now with little free space, is stopped by the
        // watchdog with reason 2, giving two broadcasts in all.
        recorder.prepareRecording();
        await("finished 2 ");
        assertFalse(recorder.isRecording());
        assertEquals(2, stoppedPaths.size());
    }

    @Test
    @Config(shadows = SurfaceInputCodec.class)
    public void releaseStopsAndSavesARunningRecording() throws Exception {
        grantCapture();
        recorder.prepareRecording();
        // release alone stops and saves the running recording with reason 0, and stops the
        // projection.
        recorder.release();
        assertFalse(recorder.isRecording());
        await("finished 0 ");
        assertTrue(projection.calls.contains("stop"));
    }

    @Test
    @Config(shadows = SurfaceInputCodec.class)
    public void cancelKeepsNoVideo() throws Exception {
        grantCapture();
        recorder.prepareRecording();
        // stop, unlike stopRecording, discards the recording: it reports an error, with no
        // finished event and no broadcast.
        recorder.stop();
        await("error");
        assertFalse(events.log.toString().contains("finished"));
        assertTrue(stoppedPaths.isEmpty());
    }

    @Test
    @Config(shadows = {SurfaceInputCodec.class, UnstoppableMuxer.class})
    public void muxerThatFailsToStopSavesNoVideo() throws Exception {
        grantCapture();
        recorder.prepareRecording();
        recorder.stopRecording();
        // A failed muxer stop is reported as state 4, and no finished event or broadcast follows.
        await("state 4");
        assertFalse(events.log.toString().contains("finished"));
        assertTrue(stoppedPaths.isEmpty());
    }

    @Test
    @Config(shadows = SurfaceInputCodec.class)
    public void unusableMicAsksBeforeRecordingWithoutSound() {
        grantCapture();
        recorder.setMicEnabled(true);
        // The mic is on but its probe fails at sample rate 1, so prepareRecording returns 1 and
        // shows a dialog instead of starting. Its positive button starts a video-only recording
        // and broadcasts MIC_UNAVAILABLE.
        assertEquals(1, recorder.prepareRecording());
        assertFalse(recorder.isRecording());
        ((CommonDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recorder.isRecording());
        assertEquals("[mic]", stoppedPaths.toString());
    }

    @Test
    @Config(shadows = PaddedFrame.class, qualifiers = "w320dp-h480dp-mdpi")
    public void screenshotIsTheFrameOfItsOwnDisplayOrNullWhenNoneCame() throws Exception {
        grantCapture();
        // No frame reaches this first shot's display, so the result is null.
        assertNull(recorder.captureScreenshot());
        // Reads private fields by reflection: the capturer makes a new virtual display for each
        // shot, and the helper thread watches for it.
        final Object capturer = ReflectionHelpers.getField(recorder, "screenshotCapturer");
        final Object oldDisplay = ReflectionHelpers.getField(capturer, "virtualDisplay");
        // the system's side: one frame into the Surface of the display made for the next shot
        Thread system = new Thread(() -> {
            Object display = oldDisplay;
            long end = System.currentTimeMillis() + 20000;
            // Spins for up to 20 s until the capturer's display is replaced, then posts one frame
            // through that display's Surface, which PaddedFrame fills.
            while ((display == oldDisplay || display == null) && System.currentTimeMillis() < end) {
                Thread.yield();
                display = ReflectionHelpers.getField(capturer, "virtualDisplay");
            }
            Surface surface = ((VirtualDisplay) display).getSurface();
            surface.unlockCanvasAndPost(surface.lockCanvas(null));
        });
        // A daemon thread cannot keep the JVM alive if it never finds the display.
        system.setDaemon(true);
        system.start();

        Bitmap shot = recorder.captureScreenshot();
        assertEquals(320, shot.getWidth());
        assertEquals(480, shot.getHeight());
        // The qualifiers give a 320×480 screen at mdpi. The bottom-right pixel is the last one of
        // the last row; it reads 0xff442244 rather than padding, so the row padding was skipped.
        assertEquals(0xff442244, shot.getPixel(319, 479));
        assertFalse(recorder.isRecording());
        // Each shot stops its own projection, so two shots give two stops and leave nothing
        // recording.
        assertEquals(2, Collections.frequency(projection.calls, "stop"));
    }

    @Test
    public void encoderFailureStopsWithState4() throws Exception {
        // Robolectric's own codec gives no input Surface, so the video encoder cannot prepare.
        grantCapture();
        // prepareRecording itself returns 4, then state 4 is logged and the projection is stopped.
        assertEquals(4, recorder.prepareRecording());
        await("state 4");
        assertFalse(recorder.isRecording());
        assertTrue(projection.calls.contains("stop"));
    }

    @Test
    @Config(shadows = UnopenableMuxer.class)
    public void muxerThatCannotOpenItsFileFailsTheStart() {
        grantCapture();
        assertEquals(4, recorder.prepareRecording());
        assertFalse(recorder.isRecording());
        assertTrue(projection.calls.contains("stop"));
        // The failure is reported once as state 4, with no started event.
        assertEquals("[state 4]", events.log.toString());
    }
}
