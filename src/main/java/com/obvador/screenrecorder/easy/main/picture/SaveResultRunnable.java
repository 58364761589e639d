/*
 * Main-thread step after stitching that reports the outcome. An empty or null path counts as
 * failure: it is reported, an error is shown, the loading view is hidden and the submit button is
 * re-enabled so the user can try again. On success it reports, toasts, opens the pager on the
 * single saved image, finishes the stitch screen and sends a local broadcast to clear button
 * state.
 */
package com.obvador.screenrecorder.easy.main.picture;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.ui.ToastHelper;
import com.obvador.screenrecorder.easy.main.picture.picker.PhotoPagerIntents;

import java.util.ArrayList;

class SaveResultRunnable implements Runnable {
    final StitchTask task;
    final String resultPath;

    SaveResultRunnable(StitchTask task, String resultPath) {
        this.task = task;
        this.resultPath = resultPath;
    }

    @Override
    public void run() {
        if(TextUtils.isEmpty(this.resultPath)) {
            this.task.owner.activity.reportSaveImageFail();
            ToastHelper.showError(R.string.durec_picture_save_fail);
            this.task.owner.activity.loadingView.setVisibility(View.INVISIBLE);
            this.task.owner.activity.submitButton.setEnabled(true);
        } else {
            this.task.owner.activity.reportSaveImageSuccess();
            ToastHelper.showToast(R.string.durec_picture_save_success);
            ArrayList paths = new ArrayList();
            paths.add(this.resultPath);
            PhotoPagerIntents.newBuilder().setPhotos(paths).setCurrentItem(0).launch(this.task.owner.activity);
            this.task.owner.activity.finish();
            LocalBroadcastManager.getInstance(this.task.owner.activity).sendBroadcast(new Intent("com.obvador.screenrecorder.easy.action.CLEAR_BTN_STATE"));
        }

    }
}
