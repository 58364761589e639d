/*
 * Runnable that only calls updateViews(14) on the manager, the same first step RecordStatusTask
 * performs.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

class ResetStateTask implements Runnable {
    final FloatingWindowManager manager;

    ResetStateTask(FloatingWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.updateViews(14);
    }
}
