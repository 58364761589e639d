package com.obvador.screenrecorder.easy.main.floatingwindow;

/**
 * Carries the time captured when posted, not the time when it runs.
 */
class DelayedDragRunnable implements Runnable {

    final FloatingWindowManager manager;
    final long time;

    DelayedDragRunnable(FloatingWindowManager manager, long time) {
        this.manager = manager;
        this.time = time;
    }

    @Override
    public void run() {
        this.manager.updateTime(this.time);
    }
}
