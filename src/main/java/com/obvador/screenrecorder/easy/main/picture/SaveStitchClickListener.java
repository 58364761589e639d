/*
 * Save button handler that turns each stitch item's on-screen crop lines into source-image row
 * ranges, picks a timestamped target path and starts a background StitchTask. The submit button is
 * disabled first so a second tap cannot start another save while one runs; SaveResultRunnable
 * re-enables it on failure.
 */
package com.obvador.screenrecorder.easy.main.picture;

import android.util.Pair;
import android.view.View;

import com.obvador.screenrecorder.easy.utils.Logger;
import com.obvador.screenrecorder.easy.main.common.StoragePaths;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

class SaveStitchClickListener implements View.OnClickListener {
    final PictureCompositionActivity activity;

    SaveStitchClickListener(PictureCompositionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.submitButton.setEnabled(false);
        this.activity.reportSaveImage();
        ArrayList paths = new ArrayList();
        ArrayList cropRanges = new ArrayList();

        for(int index = 0; index < this.activity.stitchItems.size(); ++index) {
            StitchItem item = (StitchItem)this.activity.stitchItems.get(index);
            paths.add(item.path);
            // Lines are in view pixels; multiplying by sampleSize and dividing by scaleRatio gives
            // source rows, e.g. cropTop 100 with sampleSize 2 and scaleRatio 0.5 gives 400.
            int top = Math.round(item.cropTop * item.sampleSize / item.scaleRatio);
            int bottom = Math.round(item.cropBottom * item.sampleSize / item.scaleRatio);
            // An unmeasured item (height 0) has no crop lines yet, so the bottom falls back to the
            // full bitmap height scaled the same way.
            if(item.height == 0) {
                bottom = (int)(item.bitmap.getHeight() * item.sampleSize / item.scaleRatio);
            }

            Logger.log(PictureCompositionActivity.LOG_TAG, "Pic:" + index + ", Top:" + top + ", Bottom" + bottom);
            cropRanges.add(new Pair(Integer.valueOf(top), Integer.valueOf(bottom)));
        }

        String savePath = StoragePaths.getEditPath() + File.separator + (new SimpleDateFormat("yyyyMMdd_HHmmss")).format(new Date(System.currentTimeMillis())) + "_rmedited" + ".png";
        // State is set before the worker starts, because the worker reads mingler.
        this.activity.mingler.setMemoryLimit(20);
        this.activity.mingler.setTargetPath(savePath);
        this.activity.loadingView.setVisibility(View.VISIBLE);
        (new Thread(new StitchTask(this, paths, cropRanges))).start();
    }
}
