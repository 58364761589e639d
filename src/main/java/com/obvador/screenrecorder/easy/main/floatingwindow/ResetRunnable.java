/*
 * Refreshes the manager's views with code 14, then calls restoreCenter.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

class ResetRunnable implements Runnable {

    final FloatingWindowManager manager;

    ResetRunnable(FloatingWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        this.manager.updateViews(14);
        this.manager.restoreCenter();
    }

}
