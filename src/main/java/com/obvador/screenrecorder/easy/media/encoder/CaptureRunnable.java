package com.obvador.screenrecorder.easy.media.encoder;

import android.graphics.SurfaceTexture;
import android.hardware.display.VirtualDisplay;
import android.opengl.EGLContext;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.obvador.screenrecorder.easy.media.gl.TextureDrawer;
import com.obvador.screenrecorder.easy.utils.Logger;

/**
 * The GL capture thread of ScreenEncoder: the projection's VirtualDisplay draws into a
 * SurfaceTexture, and RenderRunnable passes copy each new frame onto the encoder's input Surface.
 * The encoder's settings are read in run(), since they are assigned after this object is made.
 */
class CaptureRunnable implements Runnable {

    private static final String TAG = "MediaScreenEncoder";

    final ScreenEncoder encoder;
    private final EGLContext sharedContext;
    private final int displayFlags;

    EglHelper glHelper;
    TextureDrawer drawer;
    SurfaceTexture surfaceTexture;
    final float[] textureMatrix = new float[16];
    int textureId;
    long frameIntervalMs;

    private Surface inputSurface;
    private VirtualDisplay virtualDisplay;
    private Handler handler;

    CaptureRunnable(ScreenEncoder encoder, EGLContext sharedContext, int displayFlags) {
        this.encoder = encoder;
        this.sharedContext = sharedContext;
        this.displayFlags = displayFlags;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new Handler();
        try {
            glHelper = new EglHelper(sharedContext, encoder.surface, encoder.width, encoder.height);
            drawer = new TextureDrawer();
            textureId = TextureDrawer.createTexture();
            surfaceTexture = new SurfaceTexture(textureId);
            surfaceTexture.setDefaultBufferSize(encoder.width, encoder.height);
            surfaceTexture.setOnFrameAvailableListener(new FrameListener(this));
            inputSurface = new Surface(surfaceTexture);
            frameIntervalMs = 1000 / Math.max(1, encoder.frameRate);
            virtualDisplay = encoder.projection.createVirtualDisplay("DuScreenRecorder",
                    encoder.width, encoder.height, encoder.dpi, displayFlags, inputSurface, null, null);
            Logger.i(TAG, "capture started " + encoder.width + "x" + encoder.height);
            schedule(new RenderRunnable(this));
            Looper.loop();
        } catch (RuntimeException e) {
            Logger.e(TAG, "capture failed", e);
        } finally {
            releaseCapture();
        }
    }

    /** Queues the next pass; a pass with no new frame is retried after a short pause. */
    void schedule(Runnable pass) {
        boolean frameAvailable;
        synchronized (encoder.lock) {
            frameAvailable = encoder.frameAvailable;
        }
        handler.postDelayed(pass, frameAvailable ? 0 : 5);
    }

    /** Marks the frame that was just drawn as used, so the next pass waits for a new one. */
    void markFrameUsed() {
        synchronized (encoder.lock) {
            encoder.frameAvailable = false;
        }
    }

    /** Ends the loop; the thread then releases the display, the texture and EGL. */
    void stop() {
        Looper looper = Looper.myLooper();
        if (looper != null) {
            looper.quit();
        }
    }

    private void releaseCapture() {
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        if (inputSurface != null) {
            inputSurface.release();
            inputSurface = null;
        }
        if (surfaceTexture != null) {
            surfaceTexture.release();
            surfaceTexture = null;
        }
        if (drawer != null) {
            drawer.release();
            TextureDrawer.deleteTexture(textureId);
            drawer = null;
        }
        if (glHelper != null) {
            glHelper.release();
            glHelper = null;
        }
        Logger.i(TAG, "capture released");
    }
}
