package com.obvador.screenrecorder.easy.main.floatingwindow;

import com.obvador.screenrecorder.easy.config.AppPrefs;

class InitRecordTask implements Runnable {
    final FloatingWindowManager manager;

    InitRecordTask(FloatingWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Controls and status are reset before the preference is read, so the controls start from
        // the same state whether or not they are then shown.
        manager.resetControls();
        manager.statusView.reset();
        FloatingWindowManager.updateStatus(manager, 14);
        manager.floatWindowShown = AppPrefs.isFloatWindowShown();
        if (manager.floatWindowShown) {
            manager.showControls();
        }
    }
}
