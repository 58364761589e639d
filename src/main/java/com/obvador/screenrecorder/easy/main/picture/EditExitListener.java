/*
 * Handles confirmation of the discard-edits dialog: it dismisses the dialog, finishes the editing
 * activity, then reports the cancel event, in that order.
 */
package com.obvador.screenrecorder.easy.main.picture;

import android.content.DialogInterface;

class EditExitListener implements DialogInterface.OnClickListener {
    final PictureEditActivity editActivity;

    EditExitListener(PictureEditActivity activity) {
        this.editActivity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.editActivity.finish();
        this.editActivity.trackEditCancel();
    }
}
