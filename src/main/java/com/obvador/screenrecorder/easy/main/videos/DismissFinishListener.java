/*
 * Closes DeleteVideoDialogActivity when its dialog is dismissed, so the screen goes away with the
 * dialog.
 */
package com.obvador.screenrecorder.easy.main.videos;

class DismissFinishListener implements OnDismissedCallback {
    final DeleteVideoDialogActivity activity;

    DismissFinishListener(DeleteVideoDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismissed() {
        activity.finish();
    }
}
