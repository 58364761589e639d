package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.view.View;

import com.obvador.screenrecorder.easy.utils.Logger;

/**
 * Handles taps on the four floating-menu buttons. A tap is dropped while the record service is
 * null or destroyed, or while the menu is animating.
 */
class ControlClickListener implements View.OnClickListener {
    final FloatingWindowManager manager;

    ControlClickListener(FloatingWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View v) {
        if (manager.recordService == null) {
            Logger.error("FloatingWindowManager", "the record service is null");
        } else if (manager.recordService.isDestroyed()) {
            Logger.warn("FloatingWindowManager", "the record service has destroyed");
        } else if (!manager.controlMenu.isAnimating()) {
            if (v == manager.firstButton) {
                manager.onFirstButton();
            } else if (v == manager.secondButton) {
                manager.onSecondButton();
            } else if (v == manager.thirdButton) {
                manager.onThirdButton();
            } else if (v == manager.fourthButton) {
                manager.onFourthButton();
            }
            // Any accepted tap closes the menu, including a tap on a view that matches none of the
            // four buttons.
            manager.setMenuOpen(false);
        }
    }
}
