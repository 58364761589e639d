package com.obvador.screenrecorder.easy.ui;

/**
 * Button callback of {@link AlertDialog}; which is DialogInterface.BUTTON_POSITIVE or BUTTON_NEGATIVE.
 */
public interface DialogClickCallback {
    void onClick(AlertDialog dialog, int which);
}
