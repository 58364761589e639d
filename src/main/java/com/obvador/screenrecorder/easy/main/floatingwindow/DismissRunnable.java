/*
 * Closes the manager's action menu if it is open, passing false to setClosed, then refreshes the
 * manager's views with code 14.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

class DismissRunnable implements Runnable {

    final FloatingWindowManager manager;

    DismissRunnable(FloatingWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        if(this.manager.actionMenu.isOpened()) {
            this.manager.actionMenu.setClosed(false);
        }

        this.manager.updateViews(14);
    }
}
