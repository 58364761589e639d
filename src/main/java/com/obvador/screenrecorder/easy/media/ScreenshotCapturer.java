/*
 * Captures single screen frames through a MediaProjection. Frames are mirrored into a virtual
 * display whose surface belongs to a one-image RGBA ImageReader. The reader signals on its own
 * handler thread through ImageAvailableHandler, which sets imageReady under frameLock, and
 * acquireBitmap waits on that lock before copying the latest image into a Bitmap.
 * setMediaProjection and setCaptureSize rebuild the reader and display, and release tears them
 * down together with the handler thread.
 */
package com.obvador.screenrecorder.easy.media;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.media.projection.MediaProjectionManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.obvador.screenrecorder.easy.utils.Logger;

import java.nio.ByteBuffer;

/**
 * Capture a screenshot.
 */
public class ScreenshotCapturer {

    private static final String TAG = ScreenshotCapturer.class.getSimpleName();
    
    /**
     * -1 until setCaptureSize is called; a non-positive size means the real display size is used.
     */
    private int captureWidth = -1;
    private int captureHeight = -1;
    private int densityDpi;
    private MediaProjectionManager projectionManager;
    private ImageReader imageReader;
    private MediaProjection mediaProjection;
    private VirtualDisplay virtualDisplay;
    private Handler handler;
    private Context context;

    /**
     * Set by the reader thread and read by acquireBitmap under frameLock; cleared whenever the
     * reader is rebuilt.
     */
    boolean imageReady = false;
    final Object frameLock = new Object();
    
    private ImageReader.OnImageAvailableListener imageListener = new ImageAvailableHandler(this);

    public ScreenshotCapturer(Context context) {
        this.context = context;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);

        densityDpi = displayMetrics.densityDpi;

        projectionManager = (MediaProjectionManager) context.getSystemService(Context.MEDIA_PROJECTION_SERVICE);

        // The reader's callbacks run on this separate thread, so they can fire while acquireBitmap
        // waits on frameLock.
        HandlerThread handlerThread = new HandlerThread("image reader");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
    }

    /**
     * Closes the old reader and falls back to the real display size. Only when a projection is set
     * does it replace the virtual display so that it renders into the new reader's surface.
     */
    private synchronized void recreateImageReader() {
        if (imageReader != null) {
            imageReader.close();
        }

        int w = captureWidth;
        int h = captureHeight;

        if (w <= 0 || h <= 0) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            w = displayMetrics.widthPixels;
            h = displayMetrics.heightPixels;
        }

        imageReady = false;
        // acquireBitmap copies these RGBA_8888 pixels unchanged into an ARGB_8888 Bitmap, which
        // has the same in-memory byte order.
        imageReader = ImageReader.newInstance(w, h, PixelFormat.RGBA_8888, 1);
        imageReader.setOnImageAvailableListener(imageListener, handler);

        if (mediaProjection != null) {
            if (virtualDisplay != null) {
                virtualDisplay.release();
            }
            virtualDisplay = mediaProjection.createVirtualDisplay("DuScreenShot", w, h, densityDpi,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, imageReader.getSurface(), null, null);
        }
    }

    /**
     * Passing the same projection does nothing. For a new one, the field is cleared first so that
     * releaseProjection frees only the virtual display and does not stop the old projection.
     */
    public synchronized void setMediaProjection(MediaProjection projection) {
        if (mediaProjection != projection) {
            mediaProjection = null;
            releaseProjection();
            mediaProjection = projection;
            recreateImageReader();
        }
    }

    private synchronized void releaseProjection() {
        Log.d(TAG, "releaseMediaProjection " + mediaProjection);
        if (mediaProjection != null) {
            mediaProjection.stop();
            mediaProjection = null;
        }
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
    }

    public synchronized void setCaptureSize(int w, int h) {
        if (w > 0 && h > 0 && (w != captureWidth || h != captureHeight)) {
            captureWidth = w;
            captureHeight = h;
            recreateImageReader();
        }
    }

    /**
     * Returns null when no reader or projection is set, or when no frame arrived within one 200 ms
     * wait. Once imageReady is set it stays true until the reader is rebuilt, so later calls do
     * not wait.
     */
    public synchronized Bitmap acquireBitmap() {
        Bitmap bitmap = null;

        if (imageReader != null && mediaProjection != null) {
            long start = System.currentTimeMillis();
            synchronized(frameLock) {
                if (!imageReady) {
                    try {
                        frameLock.wait(200);
                    } catch (InterruptedException e) {

                    }
                    if (!imageReady) {
                        return null;
                    }
                }
            }
            Image image = imageReader.acquireLatestImage();
            if (image != null) {

                int width = image.getWidth();
                int height = image.getHeight();
                Image.Plane plane = image.getPlanes()[0];
                ByteBuffer buffer = plane.getBuffer();
                int pixelStride = plane.getPixelStride();
                int rowStride = plane.getRowStride();

                // Rows can be padded, so the bitmap is first made rowStride / pixelStride pixels
                // wide to take the buffer as it is, then cropped. E.g. width 1080, pixelStride 4
                // and rowStride 4352 give a 1088-wide bitmap cropped to 1080.
                bitmap = Bitmap.createBitmap(rowStride / pixelStride, height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(buffer);
                if (width * pixelStride != rowStride) {
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height);
                }
                image.close();
                Logger.debug(TAG, "cost " + (System.currentTimeMillis() - start) + "ms");
            }

        }

        return bitmap;
    }

    /**
     * Stops the projection this capturer holds, frees the virtual display and the reader, and
     * quits the handler thread.
     */
    public synchronized void release() {
        releaseProjection();

        if (imageReader != null) {
            imageReader.close();
            imageReader = null;
        }
        handler.getLooper().quitSafely();
    }

}
