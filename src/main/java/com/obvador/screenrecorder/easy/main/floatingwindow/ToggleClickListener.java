package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.view.View;

class ToggleClickListener implements View.OnClickListener {

    final FloatingWindowManager manager;

    ToggleClickListener(FloatingWindowManager manager) {
        this.manager = manager;
    }

    /**
     * Ignored while the card is unclickable or the menu is busy. During expansion the card stays
     * unclickable until ReenableClickRunnable runs, so repeated taps are dropped.
     */
    @Override
    public void onClick(View view) {
        if(this.manager.cardView.isClickable() && !this.manager.actionMenu.isBusy()) {
            if(this.manager.isMenuOpen()) {
                this.manager.actionMenu.setVisible(true);
                this.manager.collapseMenu();
            } else {
                // Cancels any press in progress so it cannot fire after the menu opens.
                if(this.manager.cardView.isPressing()) {
                    this.manager.cardView.cancelPress();
                }

                this.manager.cardView.setClickable(false);
                this.manager.expandMenu(new ReenableClickRunnable(this));
            }

            this.manager.updateToggleIcon();
            this.manager.setDragging(false);
        }
    }
}
