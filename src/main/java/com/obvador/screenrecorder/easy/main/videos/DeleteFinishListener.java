/*
 * Closes the hosting DeleteVideoDialogActivity once the delete is confirmed.
 */
package com.obvador.screenrecorder.easy.main.videos;

class DeleteFinishListener implements DeleteCallback {
    final DeleteVideoDialogActivity activity;

    DeleteFinishListener(DeleteVideoDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm() {
        activity.finish();
    }

}
