/*
 * Single-method callback that receives a Rect whenever a rectangle changes.
 */
package com.obvador.screenrecorder.easy.main.picture.ui;

import android.graphics.Rect;

public interface RectListener {

    void onRectChanged(Rect rect);

}
