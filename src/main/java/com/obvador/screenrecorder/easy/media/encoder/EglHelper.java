/*
 * Sets up EGL so that GLES 2 drawing lands on the encoder's input Surface. The constructor
 * initialises the default display and picks one RGBA 8888 config that is GLES 2 renderable and
 * recordable. It then creates a context, shared with sharedContext when one is given, and a window
 * surface on the Surface, and makes them current on the calling thread. Any failure in these steps
 * throws a RuntimeException carrying the EGL error code.
 */
package com.obvador.screenrecorder.easy.media.encoder;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.view.Surface;

/**
 * EGL context and window surface on the encoder's input Surface: beforeDraw makes it current,
 * afterDraw hands the drawn frame to the encoder.
 */
class EglHelper {

    // EGL_RECORDABLE_ANDROID: the surface feeds a video encoder
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    private EGLDisplay display;
    private EGLContext context;
    private EGLSurface surface;
    private final int width;
    private final int height;

    EglHelper(EGLContext sharedContext, Surface window, int width, int height) {
        this.width = width;
        this.height = height;
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The version array receives the major number at index 0 and the minor number at index 1.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new RuntimeException("eglInitialize failed: " + EGL14.eglGetError());
        }
        int[] configAttribs = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        // At most one config is asked for; a count of zero means no config matched the attributes.
        if (!EGL14.eglChooseConfig(display, configAttribs, 0, configs, 0, 1, numConfigs, 0) || numConfigs[0] <= 0) {
            throw new RuntimeException("eglChooseConfig failed: " + EGL14.eglGetError());
        }
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        // Sharing lets textures made in the shared context be used here.
        context = EGL14.eglCreateContext(display, configs[0],
                sharedContext != null ? sharedContext : EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        if (context == null || context == EGL14.EGL_NO_CONTEXT) {
            throw new RuntimeException("eglCreateContext failed: " + EGL14.eglGetError());
        }
        surface = EGL14.eglCreateWindowSurface(display, configs[0], window, new int[]{EGL14.EGL_NONE}, 0);
        if (surface == null || surface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException("eglCreateWindowSurface failed: " + EGL14.eglGetError());
        }
        makeCurrent();
    }

    private void makeCurrent() {
        if (!EGL14.eglMakeCurrent(display, surface, surface, context)) {
            throw new RuntimeException("eglMakeCurrent failed: " + EGL14.eglGetError());
        }
    }

    void beforeDraw() {
        makeCurrent();
        // The viewport always covers the full encoder frame size given to the constructor.
        GLES20.glViewport(0, 0, width, height);
    }

    void afterDraw() {
        // Swapping a window surface queues the drawn frame to the Surface's consumer, which here
        // is the encoder.
        EGL14.eglSwapBuffers(display, surface);
    }

    void release() {
        // After one release the display field is EGL_NO_DISPLAY, so a second call skips the
        // teardown and only resets the fields.
        if (display != EGL14.EGL_NO_DISPLAY) {
            // The surface and context are unbound from this thread before they are destroyed.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, surface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        surface = EGL14.EGL_NO_SURFACE;
    }
}
