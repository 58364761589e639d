/*
 * Receives the editor text when the rename dialog's confirm button is pressed.
 */
package com.obvador.screenrecorder.easy.main.videos;

public interface OnRenameListener {
    void onRename(String newname);
}
