/*
 * Handed to showMenu by the toggle click handler; when run, it makes the center view clickable
 * again, enables the action menu and reports the open click.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

class ReenableClickRunnable implements Runnable {

    final ToggleClickListener listener;

    ReenableClickRunnable(ToggleClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        this.listener.manager.centerView.setClickable(true);
        this.listener.manager.actionMenu.setEnabled(true);
        this.listener.manager.reportOpenClick();
    }

}
