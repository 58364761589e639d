/*
 * Main-thread step after the stitch ran out of memory: shows the out-of-memory error toast and
 * finishes the stitch activity reached through the task's listener.
 */
package com.obvador.screenrecorder.easy.main.picture;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.ui.ToastHelper;

class OomErrorRunnable implements Runnable {
    final StitchTask task;

    OomErrorRunnable(StitchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        ToastHelper.showError(R.string.durec_picture_stitch_oom_error);
        this.task.owner.activity.finish();
    }
}
