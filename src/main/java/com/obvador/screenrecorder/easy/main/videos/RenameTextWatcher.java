/*
 * Keeps the rename editor's text a legal file name as the user types, and enables the confirm
 * button only while the text is non-empty.
 */
package com.obvador.screenrecorder.easy.main.videos;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.main.common.VideoFileManager;
import com.obvador.screenrecorder.easy.ui.ToastHelper;

class RenameTextWatcher implements TextWatcher {
    final RenameVideoDialog dialog;





    RenameTextWatcher(RenameVideoDialog renameDialog) {
        dialog = renameDialog;
    }








    @SuppressLint("StringFormatInvalid")
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        String oldText = s.toString();
        String newText = VideoFileManager.sanitizeFileName(oldText);
        // When sanitizing changes the text, a toast lists the characters that are not allowed, and
        // the editor is rewritten with the cleaned text.
        if (!TextUtils.equals(newText, oldText)) {
            ToastHelper.show(dialog.getContext().getString(
                    R.string.durec_rename_video_dialog_illegal_tip, "* \\ / \" : ? | < >"));

            // setText fires this watcher again for the cleaned text and also resets the cursor, so
            // the selection is moved back to the end.
            dialog.nameEditor.setText(newText);
            dialog.nameEditor.setSelection(dialog.nameEditor.length());
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    public void afterTextChanged(Editable s) {
        String name = s.toString();
        dialog.positiveButton.setEnabled(name.length() > 0);
    }
}
