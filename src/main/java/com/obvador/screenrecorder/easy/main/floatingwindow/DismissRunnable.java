package com.obvador.screenrecorder.easy.main.floatingwindow;

/**
 * Hides the action menu only if it is visible, then always applies menu state 14.
 */
class DismissRunnable implements Runnable {

    final FloatingWindowManager manager;

    DismissRunnable(FloatingWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if(this.manager.actionMenu.isVisible()) {
            this.manager.actionMenu.setVisible(false);
        }

        this.manager.updateMenuState(14);
    }
}
