/*
 * Button handler for a screenshot delete confirmation: it deletes the file at the dialog's path,
 * then dismisses that dialog.
 */
package com.obvador.screenrecorder.easy.main.recorder;

import android.content.DialogInterface;

class ScreenshotDeleteListener implements DialogInterface.OnClickListener {
    final ScreenshotDeleteConfirmDialog dialog;

    ScreenshotDeleteListener(ScreenshotDeleteConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The field this.dialog is used here, not the DialogInterface parameter; that parameter
        // and which are ignored.
        LocalScreenshotOperator.deleteScreenshot(this.dialog.path);
        this.dialog.dismiss();
    }
}
