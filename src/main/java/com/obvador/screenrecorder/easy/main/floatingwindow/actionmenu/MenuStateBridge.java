/*
 * Passes each animator callback to the matching notify method of the menu. The menu's state and
 * its outer listener thus follow what the animator reports.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.actionmenu;

 class MenuStateBridge implements MenuStateListener {
    final FloatingActionMenu menu;

     MenuStateBridge(FloatingActionMenu floatingActionMenu) {
        this.menu = floatingActionMenu;
    }

    @Override
    public void onOpened() {
        this.menu.notifyOpened();
    }

    @Override
    public void onOpening() {
        this.menu.notifyOpening();
    }

    @Override
    public void onClosed() {
        this.menu.notifyClosed();
    }

    @Override
    public void onClosing() {
        this.menu.notifyClosing();
    }
}
