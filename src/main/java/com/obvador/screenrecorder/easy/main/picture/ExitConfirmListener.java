/*
 * Confirming button of the exit dialog: it reports the stitch as cancelled, closes the dialog,
 * then finishes the activity, so the screen is left without saving.
 */
package com.obvador.screenrecorder.easy.main.picture;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final PictureCompositionActivity activity;

    ExitConfirmListener(PictureCompositionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.activity.reportStitchCancel();
        dialog.dismiss();
        this.activity.finish();
    }
}
