/*
 * Reports a successful open: it tells the controller's callback if one is set, then sends the
 * state_opened broadcast. It is posted 150 ms after the preview starts.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.camera;

class NotifyOpenedTask implements Runnable {
    final CameraController owner;

    NotifyOpenedTask(CameraController owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.callback != null) {
            this.owner.callback.onCameraOpened();
        }

        CameraController.broadcastState(this.owner.context, "state_opened");
    }
}
