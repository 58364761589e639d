/*
 * Runs after fadeOut's alpha animation, collapsing the close window to size 1 and refreshing it.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.close;

class ResetRunnable implements Runnable {
    final CloseView closeView;

    ResetRunnable(CloseView closeView) {
        this.closeView = closeView;
    }

    @Override
    public void run() {
        this.closeView.setSize(1);
        this.closeView.refresh();
    }
}
