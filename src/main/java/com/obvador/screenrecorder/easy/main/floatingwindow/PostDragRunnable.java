/*
 * Posted to the action menu on each drag move; when it runs, it repositions the menu first and
 * then checks the card's layout params against the close zone.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.view.WindowManager;

class PostDragRunnable implements Runnable {

    final WindowDragListener listener;
    final WindowManager.LayoutParams params;

    PostDragRunnable(WindowDragListener listener, WindowManager.LayoutParams params) {
        this.listener = listener;
        this.params = params;
    }

    @Override
    public void run() {
        this.listener.manager.actionMenu.updatePosition();
        this.listener.checkCloseZone(this.params);
    }

}
