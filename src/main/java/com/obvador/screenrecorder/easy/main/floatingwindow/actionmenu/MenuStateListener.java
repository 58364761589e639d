/*
 * Callbacks for the four menu phases, used by animators and by menu users.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.actionmenu;

public interface MenuStateListener {
    void onOpened();

    void onOpening();

    void onClosed();

    void onClosing();
}
