/*
 * Wraps the center view so the menu can read both its window layout params and its center point.
 * getLayoutParams casts to WindowManager.LayoutParams, and getCenterPoint throws unless the view
 * implements CenterPointGetter.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.actionmenu;

import android.graphics.Point;
import android.view.View;
import android.view.WindowManager;

public class CenterPointResolver {
    private final View view;

    public CenterPointResolver(View view) {
        this.view = view;
    }

    public WindowManager.LayoutParams getLayoutParams() {
        return (WindowManager.LayoutParams) this.view.getLayoutParams();
    }

    public Point getCenterPoint() {
        if (this.view instanceof CenterPointGetter) {
            return ((CenterPointGetter) this.view).getCenter();
        }
        throw new RuntimeException("the center view need implement CenterPointGetter");
    }
}
