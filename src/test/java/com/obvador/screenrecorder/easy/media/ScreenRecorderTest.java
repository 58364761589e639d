package com.obvador.screenrecorder.easy.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.projection.IMediaProjection;
import android.media.projection.IMediaProjectionCallback;
import android.os.Binder;
import android.os.Environment;
import android.os.IInterface;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Surface;

import com.obvador.screenrecorder.easy.main.common.StoragePaths;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The recorder as the service drives it. The projection comes from a consent Intent that carries a
 * stand-in for the system's projection binder. The microphone is off (its probe fails at sample
 * rate 1), so the recordings have the video track only.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenRecorderTest {

    /** Robolectric's codec has no input Surface and no signalEndOfInputStream: these two stand in. */
    @Implements(MediaCodec.class)
    public static class SurfaceInputCodec extends ShadowMediaCodec {
        @Implementation
        protected Surface createInputSurface() {
            return new Surface(new SurfaceTexture(false));
        }

        @Implementation
        protected void signalEndOfInputStream() {
            native_queueInputBuffer(native_dequeueInputBuffer(-1), 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }
    }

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

    private Context context;
    private ScreenRecorder recorder;
    private final Events events = new Events();
    private final List<String> stoppedPaths = new ArrayList<>();
    private final List<String> projectionCalls = new CopyOnWriteArrayList<>();
    private IMediaProjectionCallback projectionCallback;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        recorder = ScreenRecorder.getInstance(context);
        recorder.setListener(events);
        recorder.setVideoSize(640, 360);
        recorder.setVideoBitrate(1000000);
        recorder.setVideoFrameRate(25);
        recorder.setAudioSampleRate(1);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        IntentFilter filter = new IntentFilter("com.obvador.screenrecorder.easy.action.RECORD_STOPPED");
        filter.addAction("com.obvador.screenrecorder.easy.action.MIC_UNAVAILABLE");
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                stoppedPaths.add(intent.getAction().endsWith("RECORD_STOPPED") ? intent.getStringExtra("key_video_path") : "mic");
            }
        }, filter);
    }

    @After
    public void tearDown() {
        recorder.stop();
        recorder.release();
    }

    /** The Intent the consent screen returns: it carries the projection binder. */
    private void grantCapture() {
        final IMediaProjection projection = (IMediaProjection) Proxy.newProxyInstance(
                IMediaProjection.class.getClassLoader(), new Class[]{IMediaProjection.class},
                (proxy, method, args) -> {
                    projectionCalls.add(method.getName());
                    if (method.getName().equals("start")) projectionCallback = (IMediaProjectionCallback) args[0];
                    Class<?> type = method.getReturnType();
                    return type == boolean.class ? Boolean.TRUE : type == int.class ? 0 : null;
                });
        Binder binder = new Binder() {
            @Override
            public IInterface queryLocalInterface(String descriptor) {
                return projection;
            }
        };
        Intent data = new Intent();
        data.putExtra("android.media.projection.extra.EXTRA_MEDIA_PROJECTION", binder);
        recorder.setCapturePermission(Activity.RESULT_OK, data);
    }

    private void await(String event) throws InterruptedException {
        for (int i = 0; i < 800 && !String.join("|", events.log).contains(event); i++) {
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(events.log + " lacks " + event, String.join("|", events.log).contains(event));
    }

    @Test
    public void withoutCapturePermissionNothingStarts() {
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
        assertTrue(projectionCalls.contains("start"));

        recorder.pause();
        assertTrue(recorder.isRecordingPaused());
        recorder.resume();
        assertFalse(recorder.isRecordingPaused());

        recorder.stopRecording();
        await("finished");
        assertFalse(recorder.isRecording());
        assertTrue(projectionCalls.contains("stop"));
        String path = stoppedPaths.get(0);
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
        projectionCallback.onStop();
        shadowOf(Looper.getMainLooper()).idle();
        await("finished 4 ");
        assertFalse(recorder.isRecording());

        // below 100 MiB free: the watchdog stops within 5 s
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1000, 1000, 1000);
        recorder.prepareRecording();
        await("finished 2 ");
        assertFalse(recorder.isRecording());
        assertEquals(2, stoppedPaths.size());
    }

    @Test
    @Config(shadows = SurfaceInputCodec.class)
    public void cancelKeepsNoVideo() throws Exception {
        grantCapture();
        recorder.prepareRecording();
        recorder.stop();
        await("error");
        assertFalse(events.log.toString().contains("finished"));
        assertTrue(stoppedPaths.isEmpty());
    }

    @Test
    @Config(shadows = SurfaceInputCodec.class)
    public void unusableMicAsksBeforeRecordingWithoutSound() {
        grantCapture();
        recorder.setMicEnabled(true);
        assertEquals(1, recorder.prepareRecording());
        assertFalse(recorder.isRecording());
        ((CommonDialog) ShadowDialog.getLatestDialog()).positiveButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(recorder.isRecording());
        assertEquals("[mic]", stoppedPaths.toString());
    }

    @Test
    public void encoderFailureStopsWithState4() throws Exception {
        // Robolectric's own codec gives no input Surface, so the video encoder cannot prepare.
        grantCapture();
        recorder.prepareRecording();
        await("state 4");
        assertFalse(recorder.isRecording());
        assertTrue(projectionCalls.contains("stop"));
    }
}
