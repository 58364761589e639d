package com.obvador.screenrecorder.easy.main.floatingwindow;

/**
 * Passes the error type to the manager on whatever thread runs it.
 */
class ShowErrorRunnable implements Runnable {

    final FloatingWindowManager manager;
    final int errorType;

    ShowErrorRunnable(FloatingWindowManager context, int type) {
        this.manager = context;
        this.errorType = type;
    }

    @Override
    public void run() {
        this.manager.updateViews(this.errorType);
    }

}
