package com.obvador.screenrecorder.easy.main.floatingwindow;

import static com.obvador.screenrecorder.easy.main.floatingwindow.FloatingTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.config.AppPrefs;
import com.obvador.screenrecorder.easy.main.floatingwindow.camera.CameraWindow;
import com.obvador.screenrecorder.easy.media.MediaProfile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

/** Job 4: the third button's camera bubble, driven by the camera-state broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class CameraBubbleTest {
    private FloatingWindowManager fwm;

    @Before
    public void setUp() {
        resetSingletons();
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        front.orientation = 270;
        ShadowCamera.addCameraInfo(0, front);
        AppPrefs.markCoachGuideShown();
        bindableService();
        fwm = showFromLauncher();
    }

    @After
    public void tearDown() {
        resetSingletons();
    }

    private static int icon(View button) {
        return shadowOf(((ImageView) ((ViewGroup) button).getChildAt(0)).getDrawable()).getCreatedFromResId();
    }

    private CameraWindow bubble() {
        for (View window : windows()) {
            if (window instanceof CameraWindow) {
                return (CameraWindow) window;
            }
        }
        return null;
    }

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
        fwm.cameraButton.performClick();
        idle(100);
        CameraWindow bubble = bubble();
        assertNotNull(bubble);
        assertTrue(MediaProfile.getInstance(app()).isCameraOn());
        assertEquals(R.drawable.durec_float_camera_on_selector, icon(fwm.cameraButton));

        // the preview opens the camera once its surface exists; the button waits meanwhile
        TextureView texture = texture(bubble);
        SurfaceTexture surface = new SurfaceTexture(0);
        texture.setSurfaceTexture(surface);
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, 120, 120);
        idle(10);
        assertFalse(fwm.cameraButton.isEnabled());
        for (int i = 0; i < 200 && !fwm.cameraButton.isEnabled(); i++) {
            Thread.sleep(10);
            idle(50);
        }
        assertTrue(fwm.cameraButton.isEnabled());
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        fwm.cameraButton.performClick();
        idle(100);
        assertNull(bubble());
        assertFalse(MediaProfile.getInstance(app()).isCameraOn());
        assertEquals(R.drawable.durec_float_camera_off_selector, icon(fwm.cameraButton));
        assertTrue(fwm.cameraButton.isEnabled());
    }
}
