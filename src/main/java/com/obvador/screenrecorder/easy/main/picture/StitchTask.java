/*
 * Background body of a save: runs the stitcher on the source paths and crop ranges, then posts
 * SaveResultRunnable with the path it returned. Running out of memory instead requests garbage
 * collection, posts OomErrorRunnable and reports failure, skipping the result step.
 */
package com.obvador.screenrecorder.easy.main.picture;

import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;

import java.util.List;

class StitchTask implements Runnable {
    final List sources;
    final List cropRanges;
    final SaveStitchClickListener owner;

    StitchTask(SaveStitchClickListener owner, List sources, List cropRanges) {
        this.owner = owner;
        this.sources = sources;
        this.cropRanges = cropRanges;
    }

    @Override
    public void run() {
        String resultPath = null;

        try {
            resultPath = this.owner.activity.mingler.stitch(this.sources, this.cropRanges);
        } catch (OutOfMemoryError error) {
            System.gc();
            TaskExecutor.post(new OomErrorRunnable(this));
            this.owner.activity.reportSaveImageFail();
            return;
        }

        TaskExecutor.post(new SaveResultRunnable(this, resultPath));
    }
}
