/*
 * Asks for the soft keyboard to stay visible once the rename editor gains focus, which
 * RenameVideoDialog.setName triggers through requestFocus.
 */
package com.obvador.screenrecorder.easy.main.videos;

import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.view.WindowManager.LayoutParams;

class RenameFocusListener implements OnFocusChangeListener {
    final RenameVideoDialog dialog;


    RenameFocusListener(RenameVideoDialog renameDialog) {
        dialog = renameDialog;
    }


    public void onFocusChange(View v, boolean hasFocus) {
        // Losing focus leaves the soft input mode as it was.
        if (hasFocus) {
            dialog.getWindow().setSoftInputMode(LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }
}
