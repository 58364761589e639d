package com.obvador.screenrecorder.easy.photopicker.event;

import android.view.View;

public interface PhotoItemCallback {
    /**
     * @param position   grid position, the camera tile included
     * @param showCamera whether the grid shows the camera tile at position 0
     */
    void onItemClick(View view, int position, boolean showCamera);
}
