package com.obvador.screenrecorder.easy.ui;

/**
 * Called when an {@link AlertDialog} is cancelled without a button (back key, outside touch).
 */
public interface DialogCancelCallback {
    void onCancel(AlertDialog dialog);
}
