/*
 * Pairs a view to point at with a string resource id; GuidanceWindow places that text just right
 * of the view.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.guidance;

import android.view.View;

public class GuidanceItem {
    View anchor;
    int textResId;

    public GuidanceItem(View anchor, int textResId) {
        this.anchor = anchor;
        this.textResId = textResId;
    }
}
