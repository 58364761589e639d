/*
 * Carries a view width and height into a Runnable so that CameraController.applyTransform can run
 * later. startPreview posts it to the main thread from the background opening path.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.camera;

class ApplyTransformTask implements Runnable {
    final CameraController owner;
    final int width;
    final int height;

    ApplyTransformTask(CameraController owner, int width, int height) {
        this.owner = owner;
        this.width = width;
        this.height = height;
    }

    @Override
    public void run() {
        this.owner.applyTransform(this.width, this.height);
    }
}
