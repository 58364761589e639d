package com.obvador.screenrecorder.easy.main.floatingwindow;

/**
 * Passes the view flags to the manager's updateViews on whatever thread runs it.
 */
class UpdateViewsRunnable implements Runnable {

    final FloatingWindowManager manager;
    final int flags;

    UpdateViewsRunnable(FloatingWindowManager manager, int flags) {
        this.manager = manager;
        this.flags = flags;
    }

    @Override
    public void run() {
        this.manager.updateViews(this.flags);
    }

}
