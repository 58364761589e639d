/*
 * Checks the RotationMode that ScreenEncoder picks from its frame shape and the screen orientation
 * given to the muxer. rotationFor adds a fresh encoder to a muxer with a no-op listener, calls
 * setOrientation after addEncoder, stops the encoder, and reads its package-visible rotation
 * field.
 */
package com.obvador.screenrecorder.easy.media.encoder;

import static org.junit.Assert.assertEquals;

import android.content.res.Configuration;

import com.obvador.screenrecorder.easy.media.gl.RotationMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScreenEncoderTest {

    private RotationMode rotationFor(int width, int height, int orientation) {
        ScreenEncoder encoder = new ScreenEncoder(RuntimeEnvironment.getApplication(), null, width, height, 320, 0, 25);
        MediaMuxerWrapper muxer = new MediaMuxerWrapper(RuntimeEnvironment.getApplication(), new MuxerListener() {
            public void onMuxerStarted() { }
            public void onProgress(long duration) { }
            public void onFinished(String file, long duration) { }
            public void onCancelled() { }
            public void onPaused() { }
            public void onResumed() { }
            public void onFailed() { }
            public void onAllEncodersStopped() { }
        });
        muxer.addEncoder(encoder);
        muxer.setOrientation(orientation);
        encoder.stopRecording();
        return encoder.rotation;
    }

    @Test
    public void frameTurnsWhenItsShapeDisagreesWithTheScreen() {
        // A landscape frame on a portrait screen turns VERTICAL, and a portrait frame on a
        // landscape screen turns LANDSCAPE. A frame whose shape matches the screen, or a square
        // one, is not rotated.
        assertEquals(RotationMode.VERTICAL, rotationFor(1280, 720, Configuration.ORIENTATION_PORTRAIT));
        assertEquals(RotationMode.LANDSCAPE, rotationFor(720, 1280, Configuration.ORIENTATION_LANDSCAPE));
        assertEquals(RotationMode.NOROTATE, rotationFor(1280, 720, Configuration.ORIENTATION_LANDSCAPE));
        assertEquals(RotationMode.NOROTATE, rotationFor(720, 720, Configuration.ORIENTATION_PORTRAIT));
    }
}
