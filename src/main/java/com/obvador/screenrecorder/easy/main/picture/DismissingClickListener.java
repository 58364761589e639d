/*
 * Wraps another dialog click listener so that each click is forwarded to it first and the dialog
 * is dismissed right after, whichever button was pressed.
 */
package com.obvador.screenrecorder.easy.main.picture;

import android.content.DialogInterface;

final class DismissingClickListener implements DialogInterface.OnClickListener {
    final DialogInterface.OnClickListener listener;

    DismissingClickListener(DialogInterface.OnClickListener onClickListener) {
        this.listener = onClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.listener.onClick(dialog, which);
        dialog.dismiss();
    }
}
