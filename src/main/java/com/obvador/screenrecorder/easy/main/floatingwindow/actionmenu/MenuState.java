/*
 * Phases of a FloatingActionMenu, which starts CLOSED.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.actionmenu;

 enum MenuState {
    OPENING,
    OPENED,
    CLOSING,
    CLOSED
}
