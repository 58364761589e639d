/*
 * Declares a no-argument callback that runs on delete-dialog confirmation.
 */
package com.obvador.screenrecorder.easy.main.videos;

public interface DeleteCallback {
    void onConfirm();
}
