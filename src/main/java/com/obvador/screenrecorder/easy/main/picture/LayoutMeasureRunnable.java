/*
 * Posted to an image view whose size is not yet known, it runs after layout, records the view's
 * measured size on the stitch item, derives the display scale and resets the bottom lines to the
 * full view height.
 */
package com.obvador.screenrecorder.easy.main.picture;

import android.widget.ImageView;

import com.obvador.screenrecorder.easy.utils.Logger;

class LayoutMeasureRunnable implements Runnable {
    final StitchItem item;
    final ImageView imageView;
    final StitchAdapter adapter;
    final int position;

    LayoutMeasureRunnable(StitchAdapter adapter, StitchItem item, ImageView imageView, int position) {
        this.adapter = adapter;
        this.item = item;
        this.imageView = imageView;
        this.position = position;
    }

    @Override
    public void run() {
        this.item.width = this.imageView.getWidth();
        this.item.height = this.imageView.getHeight();
        // Display pixels per bitmap pixel; e.g. a 540-wide view over a 1080-wide bitmap gives 0.5,
        // which the save step divides by to map crop lines back to source rows.
        this.item.scaleRatio = 1.0F * (float)this.item.width / (float)this.item.bitmap.getWidth();
        this.item.savedBottom = this.item.height;
        this.item.cropBottom = this.item.height;
        Logger.log(PictureCompositionActivity.LOG_TAG, "position:" + this.position);
        Logger.log(PictureCompositionActivity.LOG_TAG, "scaleRatio:" + this.item.scaleRatio);
        Logger.log(PictureCompositionActivity.LOG_TAG, "savedBottomY:" + this.item.cropBottom);
    }
}
