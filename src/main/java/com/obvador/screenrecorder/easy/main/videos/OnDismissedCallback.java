/*
 * Told when a delete ends without a confirmed delete.
 */
package com.obvador.screenrecorder.easy.main.videos;

public interface OnDismissedCallback {
    void onDismissed();
}
