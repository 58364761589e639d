package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.view.View;

class ShowControlsTask implements Runnable {
    final FloatingWindowManager manager;

    ShowControlsTask(FloatingWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // While controlMenu is null nothing happens, and the status view and animator stay as they
        // are.
        if (manager.controlMenu != null) {
            manager.controlMenu.setVisibility(View.VISIBLE);
            manager.statusView.setVisibility(View.VISIBLE);
            manager.animator.start();
        }
    }
}
