/*
 * Routes taps on the floating window's controls to the matching FloatingWindowManager action. A
 * tap does nothing unless the record service exists, is still bound, and the action menu is not
 * animating. After a tap passes those checks, setIdleFadeStopped(false) is called.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.view.View;

import com.obvador.screenrecorder.easy.utils.Logger;

class ControlClickListener implements View.OnClickListener {
    final FloatingWindowManager manager;

    ControlClickListener(FloatingWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        // A null service is logged as an error and an unbound one as a warning, and in both cases
        // the tap is dropped.
        if (manager.recordService == null) {
            Logger.error("FloatingWindowManager", "the record service is null");
        } else if (manager.recordService.isUnbound()) {
            Logger.warn("FloatingWindowManager", "the record service has destroyed");
        } else if (!manager.actionMenu.isAnimating()) {
            if (v == manager.recordButton) {
                manager.onRecordClick();
            } else if (v == manager.videosButton) {
                manager.onSecondaryClick();
            } else if (v == manager.cameraButton) {
                manager.toggleCamera();
            } else if (v == manager.screenshotButton) {
                manager.prepareScreenshot();
            }
            // This runs for any view that reaches this branch, even one matching none of the four
            // buttons.
            manager.setIdleFadeStopped(false);
        }
    }
}
