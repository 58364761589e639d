/*
 * Lets CameraController report open, error and close events to its owner.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.camera;

public interface CameraCallback {
    void onCameraOpened();

    void onCameraError();

    void onCameraClosed();
}
