package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.view.View;

class ShowControlsTask implements Runnable {
    final FloatingWindowManager manager;

    ShowControlsTask(FloatingWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // While actionMenu is null nothing happens, and the status view and animator stay as they
        // are.
        if (manager.actionMenu != null) {
            manager.actionMenu.setVisibility(View.VISIBLE);
            manager.centerView.setVisibility(View.VISIBLE);
            manager.recordingIcon.resumeAnimation();
        }
    }
}
