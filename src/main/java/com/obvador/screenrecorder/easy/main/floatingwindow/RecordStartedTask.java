package com.obvador.screenrecorder.easy.main.floatingwindow;

import com.obvador.screenrecorder.easy.config.AppPrefs;

class RecordStartedTask implements Runnable {
    final FloatingWindowManager manager;

    RecordStartedTask(FloatingWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Controls and status are reset before the preference is read, so the controls start from
        // the same state whether or not they are then shown.
        manager.setMenuClosed(false);
        manager.centerView.resetTime();
        manager.updateViews(14);
        if (AppPrefs.isFloatWindowShown()) {
            manager.restoreCenter();
        }
    }
}
