/*
 * Supplies the point the floating action menu uses as its anchor.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.actionmenu;

import android.graphics.Point;

public interface  CenterPointGetter {
    Point getCenter();
}
