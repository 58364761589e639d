/*
 * Wraps one item view, which must not be null, together with the adapter position last bound to
 * it. The position is 0 until setPosition is called.
 */
package com.obvador.screenrecorder.easy.main.picture.ui;

import android.view.View;

public class ItemHolder {

    public final View itemView;
    private int position;

    public ItemHolder(View itemView) {
        if (itemView == null) {
            throw new NullPointerException("View can not be null!");
        }
        this.itemView = itemView;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }
}
