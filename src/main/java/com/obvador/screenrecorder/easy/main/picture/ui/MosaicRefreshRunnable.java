/*
 * Runnable that, when run, requests a new layout and then a redraw of the MosaicView it holds.
 */
package com.obvador.screenrecorder.easy.main.picture.ui;

class MosaicRefreshRunnable implements Runnable {

    final MosaicView view;

    MosaicRefreshRunnable(MosaicView view) {
        this.view = view;
    }

    @Override
    public void run() {
        view.requestLayout();
        view.invalidate();
    }
}
