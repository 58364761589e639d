/*
 * One menu entry: its view and declared size, the view's alpha read at construction, and top-left
 * screen offsets that the menu writes when it computes positions.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.actionmenu;

import android.view.View;

public class SubActionItem {
    public int offsetX;
    public int offsetY;
    public int width;
    public int height;
    public float alpha;
    public View view;

    public SubActionItem(View view, int width, int height) {
        this.offsetX = 0;
        this.offsetY = 0;
        this.width = width;
        this.height = height;
        this.alpha = view.getAlpha();
        this.view = view;
    }
}
