/*
 * Dialog button handler that closes its dialog and does nothing else, so choosing it leaves the
 * user on the current screen.
 */
package com.obvador.screenrecorder.easy.main.picture;

import android.content.DialogInterface;

class DismissListener implements DialogInterface.OnClickListener {
    final PictureCompositionActivity activity;

    DismissListener(PictureCompositionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
