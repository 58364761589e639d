/*
 * Refreshes the views with code 14 and restores the center view, then shows the stop-record error
 * toast only when errorType is 4.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import com.obvador.screenrecorder.easy.R;

class StopErrorRunnable implements Runnable {

    final FloatingWindowManager manager;
    final int errorType;

    StopErrorRunnable(FloatingWindowManager manager, int errorType) {
        this.manager = manager;
        this.errorType = errorType;
    }

    @Override
    public void run() {
        this.manager.updateViews(14);
        this.manager.restoreCenter();
        if(errorType == 4) {
            this.manager.showToastRes(R.string.durec_stop_record_error);
        }

    }
}
