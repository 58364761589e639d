package com.obvador.screenrecorder.easy.main.floatingwindow.actionmenu.animation;

import android.graphics.Point;

import com.obvador.screenrecorder.easy.main.floatingwindow.actionmenu.MenuStateListener;

import java.util.List;

/**
 * Moves the menu's SubActionItems between the anchor and their offsets. It reports onOpening then
 * onOpened, and onClosing then onClosed, to the listener the menu gives it.
 */
public interface MenuAnimator {

    void setMenuStateListener(MenuStateListener listener);

    void animateOpen(Point anchor, List items);

    void animateClose(Point anchor, List items);
}
