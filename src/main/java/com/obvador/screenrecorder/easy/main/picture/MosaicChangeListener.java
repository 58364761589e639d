package com.obvador.screenrecorder.easy.main.picture;

import android.graphics.Rect;

import com.obvador.screenrecorder.easy.main.picture.ui.RectListener;

/**
 * Once the picture has its place on screen, crop mode can build its crop area.
 */
class MosaicChangeListener implements RectListener {
    final PictureEditActivity activity;

    MosaicChangeListener(PictureEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRectChanged(Rect rect) {
        if (this.activity.cropTab.isSelected()) {
            this.activity.initCropHelper();
        }
    }
}
