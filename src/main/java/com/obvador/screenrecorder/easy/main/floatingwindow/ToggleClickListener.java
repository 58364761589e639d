/*
 * Toggles the action menu on clicks, ignoring them while the center view is not clickable or the
 * menu is animating. Opening makes the center view unclickable until the ReenableClickRunnable
 * given to showMenu runs. In both cases the main click is reported and the idle-fade stop flag is
 * cleared.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

    final FloatingWindowManager manager;

    ToggleClickListener(FloatingWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View view) {
        if(this.manager.centerView.isClickable() && !this.manager.actionMenu.isAnimating()) {
            if(this.manager.isMenuOpened()) {
                this.manager.actionMenu.setClosed(true);
                this.manager.reportHide();
            } else {
                if(this.manager.centerView.isPressed()) {
                    this.manager.centerView.cancelLongPress();
                }

                this.manager.centerView.setClickable(false);
                this.manager.showMenu(new ReenableClickRunnable(this));
            }

            this.manager.reportMainClick();
            this.manager.setIdleFadeStopped(false);
        }
    }
}
