/*
 * Connects TextureView surface events to CameraController: a new surface opens the camera at the
 * surface size, and a resize recomputes the preview transform. Destroying the surface only logs,
 * and updates are ignored.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.camera;

import android.graphics.SurfaceTexture;

import com.obvador.screenrecorder.easy.utils.Logger;

class SurfaceListener implements android.view.TextureView.SurfaceTextureListener {
    final CameraController controller;

    SurfaceListener(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Logger.debug(CameraController.TAG, "onSurfaceTextureAvailable " + width + " " + height);
        this.controller.openCamera(width, height);
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Logger.debug(CameraController.TAG, "onSurfaceTextureSizeChanged " + width + " " + height);
        this.controller.applyTransform(width, height);
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Logger.debug(CameraController.TAG, "onSurfaceTextureDestroyed");
        // Returning true lets the TextureView release the SurfaceTexture itself; the camera is not
        // stopped here.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
