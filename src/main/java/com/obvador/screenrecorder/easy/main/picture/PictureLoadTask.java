/*
 * Background loader for the stitch screen: for each picked path in order, it decodes a downsampled
 * bitmap and keeps it only if decoding worked and it is taller than the RangeSeekBar.dpToPx(30)
 * threshold. Rejected paths are dropped and only set a flag, which is handed to
 * TinyImageCheckRunnable on the main thread once the loop ends.
 */
package com.obvador.screenrecorder.easy.main.picture;

import android.graphics.BitmapFactory;

import com.obvador.screenrecorder.easy.main.picture.ui.RangeSeekBar;
import com.obvador.screenrecorder.easy.utils.ImageUtils;
import com.obvador.screenrecorder.easy.utils.RecorderUtils;
import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;

import java.util.ArrayList;

/**
 * Decodes each picked path on a worker thread and appends usable images to activity.stitchItems.
 */
class PictureLoadTask implements Runnable {
    final PictureCompositionActivity activity;
    final ArrayList pictures;

    PictureLoadTask(PictureCompositionActivity activity, ArrayList pictures) {
        this.activity = activity;
        this.pictures = pictures;
    }

    @Override
    public void run() {
        boolean hasTinyImage;
        int minHeight = RangeSeekBar.dpToPx(30);
        hasTinyImage = false;
        for (int index = 0; index < this.pictures.size(); index++) {
            String path = (String) this.pictures.get(index);
            StitchItem item = new StitchItem(this.activity);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The sample size is chosen against a pixel budget of screen width squared, for
            // example 1,166,400 pixels on a 1080-wide screen; item.sampleSize keeps it so the
            // bitmap's scale relative to the file stays known.
            options.inSampleSize = ImageUtils.computeSampleSize(ImageUtils.getImageSize(path), -1,
                    RecorderUtils.getScreenWidth() *
                            RecorderUtils.getScreenWidth());
            item.bitmap = BitmapFactory.decodeFile(path, options);
            item.path = path;
            item.sampleSize = options.inSampleSize;
            // Example: if 30 dp is 90 px, an 80 px-tall decoded strip is skipped and only sets
            // hasTinyImage; kept items stay in the picked order.
            if (item.bitmap == null || item.bitmap.getHeight() <= minHeight) {
                hasTinyImage = true;
            } else {
                this.activity.stitchItems.add(item);
            }
        }
        TaskExecutor.postToMainThread(new TinyImageCheckRunnable(this,
                hasTinyImage));
    }
}
