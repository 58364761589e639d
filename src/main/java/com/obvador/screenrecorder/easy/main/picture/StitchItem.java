/*
 * Per-image state of the stitch screen: the decoded bitmap and its path, crop and saved lines in
 * view pixels, the measured view size, the scale and sample factors used to map back to source
 * rows, and the boundary state. Width and height start at 0, meaning not yet measured.
 */
package com.obvador.screenrecorder.easy.main.picture;

import android.graphics.Bitmap;

class StitchItem {
    Bitmap bitmap;
    String path;
    boolean enabled;
    int cropTop;
    int cropBottom;
    int savedTop;
    int savedBottom;
    float scaleRatio;
    int sampleSize;
    int state;
    int height;
    int width;
    boolean cutApplied;
    final PictureCompositionActivity activity;

    StitchItem(PictureCompositionActivity activity) {
        this.sampleSize = 1;
        this.enabled = true;
        this.cropTop = 0;
        this.cropBottom = 0;
        this.savedTop = 0;
        this.savedBottom = 0;
        this.scaleRatio = 1.0F;
        this.state = 0;
        this.height = 0;
        this.width = 0;
        this.cutApplied = false;
        this.activity = activity;
    }
}
