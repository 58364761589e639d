/*
 * Holds a time value captured at construction and passes it to the manager's updateTime when run,
 * so the update can be posted for later.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

class UpdateTimeRunnable implements Runnable {

    final FloatingWindowManager manager;
    final long time;

    UpdateTimeRunnable(FloatingWindowManager manager, long time) {
        this.manager = manager;
        this.time = time;
    }

    @Override
    public void run() {
        this.manager.updateTime(this.time);
    }
}
