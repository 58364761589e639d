/*
 * Checks the floating window's camera button, building on FloatingTestSupport's setup with a front
 * camera at id 0. The first tap adds a CameraWindow bubble, switches the media profile's camera on
 * and changes the icon. Once the test supplies the preview surface, the camera opens on another
 * thread while the button stays disabled. The second tap removes the bubble, switches the camera
 * off, restores the icon and leaves the button enabled.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import static org.junit.Assert.*;

import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.main.floatingwindow.camera.CameraWindow;
import com.obvador.screenrecorder.easy.media.MediaProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/** Job 4: the third button's camera bubble, driven by the camera-state broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class CameraBubbleTest extends FloatingTestSupport {

    /**
     * A depth-first search that returns the first TextureView in the tree, or null if there is
     * none.
     */
    private static TextureView texture(View view) {
        if (view instanceof TextureView) {
            return (TextureView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextureView found = texture(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void thirdButtonOpensTheFrontCameraInABubbleAndClosesItAgain() throws Exception {
        // The first tap shows the bubble; idle(100) lets the posted window add and icon change
        // run.
        fwm.cameraButton.performClick();
        idle(100);
        CameraWindow bubble = window(CameraWindow.class);
        assertNotNull(bubble);
        assertTrue(MediaProfile.getInstance(app()).isCameraOn());
        assertEquals(R.drawable.durec_float_camera_on_selector, icon(fwm.cameraButton));

        // the preview opens the camera once its surface exists; the button waits meanwhile
        TextureView texture = texture(bubble);
        // The test creates the surface itself and calls the listener by hand to simulate the
        // surface becoming available.
        SurfaceTexture surface = new SurfaceTexture(0);
        texture.setSurfaceTexture(surface);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 120, 120);
        idle(10);
        // Ten milliseconds in, the button is still disabled while the camera opens; await then
        // polls up to 1000 times, 10 ms each, until it is enabled.
        assertFalse(fwm.cameraButton.isEnabled());
        await(fwm.cameraButton::isEnabled);
        // Camera 0 is the front camera registered in FloatingTestSupport's setup.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        // The second tap closes the bubble and turns the camera off.
        fwm.cameraButton.performClick();
        idle(100);
        assertNull(window(CameraWindow.class));
        assertFalse(MediaProfile.getInstance(app()).isCameraOn());
        assertEquals(R.drawable.durec_float_camera_off_selector, icon(fwm.cameraButton));
        assertTrue(fwm.cameraButton.isEnabled());
    }
}
