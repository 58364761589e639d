package com.obvador.screenrecorder.easy.main.picture;

import com.obvador.screenrecorder.easy.ui.ToastHelper;

/**
 * Main thread: shows the given text as a toast.
 */
class ToastTask implements Runnable {
    final PictureEditActivity activity;
    final int resId;

    ToastTask(PictureEditActivity activity, int resId) {
        this.activity = activity;
        this.resId = resId;
    }

    @Override
    public void run() {
        ToastHelper.showToast(this.activity, this.resId);
    }
}
