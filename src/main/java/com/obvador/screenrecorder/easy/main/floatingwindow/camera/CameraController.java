/*
 * Runs a front-facing camera preview inside a TextureView using the android.hardware.Camera API.
 * start opens the camera at once if the surface is ready; otherwise it waits for SurfaceListener
 * to call openCamera. Opening runs on a background thread through OpenCameraTask, which calls
 * startPreview and then notifyOpenedDelayed. Each stage is reported to the CameraCallback and also
 * as a local broadcast carrying a state string. The camera, cameraId and callback fields are
 * shared with those helper tasks, and startPreview and releaseCamera both synchronize on the
 * controller.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.camera;

import android.content.Context;
import android.content.Intent;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Surface;
import android.view.TextureView;
import android.view.WindowManager;

import com.obvador.screenrecorder.easy.utils.Logger;
import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class CameraController {
    static final String TAG = CameraController.class.getSimpleName();
    /**
     * Created once in the constructor. It is attached to the TextureView only when start finds no
     * surface ready, and release detaches it.
     */
    private final TextureView.SurfaceTextureListener surfaceListener;
    /**
     * Package-visible so that NotifyOpenedTask and OpenCameraTask can read it; OpenCameraTask
     * starts the preview only when it is set.
     */
    CameraCallback callback;
    Context context;
    /**
     * Written by OpenCameraTask on a background thread and cleared by releaseCamera, so it is null
     * whenever no camera is open.
     */
    Camera camera;
    /**
     * Stays -1 if no camera reports CAMERA_FACING_FRONT.
     */
    int cameraId;
    private TextureView textureView;
    /**
     * Set by configureParameters and read by applyTransform, which returns early until it is
     * non-null.
     */
    private Camera.Size previewSize;
    /**
     * Replaced with a fresh copy from the camera after the preview starts.
     */
    private Camera.Parameters parameters;

    /**
     * Sends the intent through LocalBroadcastManager, so only receivers registered in this process
     * get it. The state extra is one of the state_ strings used in this class.
     */
    static void broadcastState(Context context, String state) {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(context);
        Intent intent = new Intent("com.obvador.screenrecorder.easy.action.CAMERA_STATE_CHANGED");
        intent.putExtra("state", state);
        broadcastManager.sendBroadcast(intent);
    }

    public void setCallback(CameraCallback callback) {
        this.callback = callback;
    }

    /**
     * Scans cameras in index order and keeps the first front-facing one. No camera is opened here.
     */
    public CameraController(Context context, TextureView textureView) {
        this.cameraId = -1;
        this.surfaceListener = new SurfaceListener(this);
        this.context = context;
        this.textureView = textureView;
        int cameraNum = Camera.getNumberOfCameras();
        for (int i = 0; i < cameraNum; ++i) {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            Camera.getCameraInfo(i, cameraInfo);
            if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                this.cameraId = i;
                break;
            }
        }
    }

    /**
     * Recomputes the transform from the current display rotation and the view's present size.
     */
    public void onOrientationChanged(int orientation) {
        this.applyTransform(this.textureView.getWidth(), this.textureView.getHeight());
    }

    /**
     * If the surface already exists, the camera opens right away with the view's size; otherwise
     * opening waits for onSurfaceTextureAvailable.
     */
    public void start() {
        if (this.textureView.isAvailable()) {
            this.openCamera(this.textureView.getWidth(), this.textureView.getHeight());
        } else {
            this.textureView.setSurfaceTextureListener(this.surfaceListener);
        }
    }

    /**
     * Releases the camera first, then detaches the listener so that a surface becoming available
     * later does not open the camera again.
     */
    public void release() {
        this.releaseCamera();
        this.textureView.setSurfaceTextureListener(null);
    }

    /**
     * The opening broadcast is sent on the caller's thread before the background open starts.
     */
    final void openCamera(int width, int height) {
        this.broadcastOpening();
        TaskExecutor.runInBackground(new OpenCameraTask(this, width, height));
    }

    /**
     * Sets JPEG pictures and picks picture and preview sizes that match the aspect ratio of the
     * largest supported picture size. It also turns on continuous-video focus when the camera
     * supports it.
     */
    private void configureParameters(int width, int height) {
        this.parameters = this.camera.getParameters();
        this.parameters.setPictureFormat(ImageFormat.JPEG);
        // The largest picture size by area fixes the aspect ratio that every later size choice
        // must match.
        Camera.Size largest = Collections.max(this.parameters.getSupportedPictureSizes(), new AreaComparator());
        WindowManager windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        int displayRotation = windowManager.getDefaultDisplay().getRotation();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        Camera.getCameraInfo(this.cameraId, cameraInfo);
        boolean swappedDimensions = false;
        // swappedDimensions becomes true when the sensor is a quarter turn off the display, for
        // example display ROTATION_0 with a sensor orientation of 90.
        switch (displayRotation) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                if (cameraInfo.orientation == 90 || cameraInfo.orientation == 270) {
                    swappedDimensions = true;
                }
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                if (cameraInfo.orientation == 0 || cameraInfo.orientation == 180) {
                    swappedDimensions = true;
                }
                break;
            // Any other rotation value leaves the dimensions unswapped.
            default:
                Logger.warn(TAG, "Display rotation is invalid: " + displayRotation);
        }

        Point displaySize = new Point();
        windowManager.getDefaultDisplay().getSize(displaySize);
        int rotatedPreviewWidth = width;
        int rotatedPreviewHeight = height;
        int maxPreviewWidth = displaySize.x;
        int maxPreviewHeight = displaySize.y;
        // When swapped, both the requested texture size and the display limit turn sideways; a
        // 720x1280 texture on a 1080x1920 display becomes 1280x720 with a 1920x1080 limit.
        if (swappedDimensions) {
            rotatedPreviewWidth = height;
            rotatedPreviewHeight = width;
            maxPreviewWidth = displaySize.y;
            maxPreviewHeight = displaySize.x;
        }
        // Caps the limit at 1920x1080 whatever the display size; a swapped 1440x2560 display gives
        // 2560x1440, which is capped to 1920x1080.
        if (maxPreviewWidth > 1920) {
            maxPreviewWidth = 1920;
        }

        if (maxPreviewHeight > 1080) {
            maxPreviewHeight = 1080;
        }

        Logger.debug(TAG, "largest:" + largest.width + "x" + largest.height + " sensorOrientation:" + cameraInfo.orientation + " textureSize:" + rotatedPreviewWidth + "x" + rotatedPreviewHeight + " maxPreviewSize:" + maxPreviewWidth + "x" + maxPreviewHeight);
        // Picture and preview sizes come from their own supported lists but use the same targets,
        // limits and ratio.
        Camera.Size size = chooseOptimalSize(this.parameters.getSupportedPictureSizes(), rotatedPreviewWidth, rotatedPreviewHeight, maxPreviewWidth, maxPreviewHeight, largest);
        this.parameters.setPictureSize(size.width, size.height);
        Logger.debug(TAG, "Picture size:" + size.width + "x" + size.height);
        this.previewSize = chooseOptimalSize(this.parameters.getSupportedPreviewSizes(), rotatedPreviewWidth, rotatedPreviewHeight, maxPreviewWidth, maxPreviewHeight, largest);
        this.parameters.setPreviewSize(this.previewSize.width, this.previewSize.height);
        Logger.debug(TAG, "Preview size:" + this.previewSize.width + "x" + this.previewSize.height);
        // If continuous-video is not supported, the focus mode keeps the camera's default.
        List focusModes = this.parameters.getSupportedFocusModes();
        if (focusModes.contains("continuous-video")) {
            this.parameters.setFocusMode("continuous-video");
        }
    }

    /**
     * Does nothing when camera is null. The buffer is sized to the chosen preview size before the
     * texture is attached, and the transform is posted to the main thread because it changes the
     * view.
     */
    final synchronized void startPreview(int width, int height) {
        Logger.debug(TAG, "startPreview...");
        if (this.camera != null) {
            this.configureParameters(width, height);
            SurfaceTexture surfaceTexture = this.textureView.getSurfaceTexture();
            // Sizing the buffer to previewSize matches the dimensions that applyTransform later
            // maps onto the view.
            surfaceTexture.setDefaultBufferSize(this.previewSize.width, this.previewSize.height);
            TaskExecutor.runOnMain(new ApplyTransformTask(this, width, height));
            // Parameters are applied before the texture is attached and the preview starts.
            this.camera.setParameters(this.parameters);

            try {
                this.camera.setPreviewTexture(surfaceTexture);
                this.camera.startPreview();
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Reading back shows the preview size the camera actually accepted.
            this.parameters = this.camera.getParameters();
            Logger.debug(TAG, "最终设置:PreviewSize--With = " + this.parameters.getPreviewSize().width + " Height = " + this.parameters.getPreviewSize().height);
        }

    }

    /**
     * Maps Surface rotation constants to degrees; any unknown value gives 0.
     */
    private static int getDisplayRotation(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int rotation = windowManager.getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
        }
        return degrees;
    }

    // Front cameras are mirrored, so their orientation is compensated in the opposite direction.
    private static int computeDisplayOrientation(int rotation, int cameraId) {
        // Example: a front camera with orientation 270 and display rotation 90 gives
        // (270+90)%360=0, then (360-0)%360=0; a back camera with orientation 90 at rotation 0
        // gives 90.
        int result = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        Logger.debug(TAG, "info.orientation:" + info.orientation);
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + rotation) % 360;
            result = (360 - result) % 360;
        } else {
            result = (info.orientation - rotation + 360) % 360;
        }

        return result;
    }

    /**
     * Sends the closing broadcast, tears the camera down, then sends the closed notice. The
     * callback and the closed broadcast fire even when no camera was open.
     */
    private synchronized void releaseCamera() {
        this.broadcastClosing();
        if (this.camera != null) {
            this.camera.setPreviewCallback(null);
            this.camera.stopPreview();
            this.camera.release();
            // Clearing the field makes applyTransform and startPreview treat the camera as gone.
            this.camera = null;
        }
        this.broadcastClosed();
    }

    // Rotates the preview and scales it so that it fills the view without distortion.
    final void applyTransform(int width, int height) {
        // If the view, preview size, context or camera is missing, the method returns without
        // change, so calls made before startPreview have no effect.
        if (this.textureView != null && this.previewSize != null && this.context != null && this.camera != null) {
            int rotation = getDisplayRotation(this.context);
            int orientation = computeDisplayOrientation(rotation, this.cameraId);
            Logger.debug(TAG, "rotation:" + rotation + " orientation:" + orientation);

            try {
                // If setting the display orientation fails, the failure is logged and the matrix
                // is still applied.
                this.camera.setDisplayOrientation(orientation);
            } catch (RuntimeException e) {
                Logger.error(TAG, "setDisplayOrientation failed: " + Log.getStackTraceString(e));
            }

            Matrix matrix = new Matrix();
            RectF viewRect = new RectF(0.0F, 0.0F, (float) width, (float) height);
            RectF bufferRect;
            // At rotation 90 or 270 the buffer rectangle is preview width by height; otherwise the
            // two are swapped.
            if (90 == rotation || 270 == rotation) {
                bufferRect = new RectF(0.0F, 0.0F, (float) this.previewSize.width, (float) this.previewSize.height);
            } else {
                bufferRect = new RectF(0.0F, 0.0F, (float) this.previewSize.height, (float) this.previewSize.width);
            }

            float centerX = viewRect.centerX();
            float centerY = viewRect.centerY();
            // Centering the buffer over the view lets setRectToRect map the view onto it with no
            // offset; postScale then enlarges the result about the same center.
            bufferRect.offset(centerX - bufferRect.centerX(), centerY - bufferRect.centerY());
            matrix.setRectToRect(viewRect, bufferRect, Matrix.ScaleToFit.FILL);
            // Example: a 300x300 view with a 640x480 preview gives max(300/480, 300/640) = 0.625,
            // applied about the view center.
            float scale = Math.max((float) height / (float) this.previewSize.height, (float) width / (float) this.previewSize.width);
            matrix.postScale(scale, scale, centerX, centerY);
            this.textureView.setTransform(matrix);
        }
    }

    private void broadcastOpening() {
        broadcastState(this.context, "state_opening");
    }

    /**
     * The opened notice runs 150 ms after the preview start, through TaskExecutor.runDelayed.
     */
    final void notifyOpenedDelayed() {
        TaskExecutor.runDelayed(new NotifyOpenedTask(this), 150);
    }

    private void broadcastClosing() {
        broadcastState(this.context, "state_closing");
    }

    /**
     * Notifies the callback first, then sends the broadcast.
     */
    private void broadcastClosed() {
        if (this.callback != null) {
            this.callback.onCameraClosed();
        }
        broadcastState(this.context, "state_closed");
    }

    /**
     * OpenCameraTask calls this on its background thread when Camera.open throws.
     */
    final void notifyError() {
        if (this.callback != null) {
            this.callback.onCameraError();
        }
        broadcastState(this.context, "state_error");
    }

    // Picks the smallest size with the given aspect ratio that covers the texture,
    // otherwise the largest smaller one, otherwise the first supported size.
    private static Camera.Size chooseOptimalSize(List sizes, int textureViewWidth, int textureViewHeight, int maxWidth, int maxHeight, Camera.Size aspectRatio) {
        // A size is kept only if it fits within maxWidth by maxHeight and its height equals
        // width*h/w in integer division. With a 4000x3000 ratio, 640x480 passes because
        // 640*3000/4000 = 480.
        ArrayList bigEnough = new ArrayList();
        ArrayList notBigEnough = new ArrayList();
        int w = aspectRatio.width;
        int h = aspectRatio.height;
        Iterator iterator = sizes.iterator();

        while (iterator.hasNext()) {
            Camera.Size option = (Camera.Size) iterator.next();
            if (option.width <= maxWidth && option.height <= maxHeight && option.height == option.width * h / w) {
                if (option.width >= textureViewWidth && option.height >= textureViewHeight) {
                    bigEnough.add(option);
                } else {
                    notBigEnough.add(option);
                }
            }
        }

        if (bigEnough.size() > 0) {
            return (Camera.Size) Collections.min(bigEnough, new AreaComparator());
        } else if (notBigEnough.size() > 0) {
            return (Camera.Size) Collections.max(notBigEnough, new AreaComparator());
        } else {
            Logger.warn(TAG, "Couldn't find any suitable preview size");
            // This fallback ignores both the ratio and the limits; an empty list throws here.
            return (Camera.Size) sizes.get(0);
        }
    }
}
