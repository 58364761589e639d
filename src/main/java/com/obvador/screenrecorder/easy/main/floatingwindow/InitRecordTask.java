package com.obvador.screenrecorder.easy.main.floatingwindow;

/**
 * Posted by showDelayed. The first run binds the record service; once it is connected, a later
 * run opens the window again for the source that asked.
 */
class InitRecordTask implements Runnable {
    final FloatingWindowManager manager;

    InitRecordTask(FloatingWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.bindRecordService();
    }
}
