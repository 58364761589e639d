/*
 * Confirm button of RenameVideoDialog: reads the current editor text and passes it unchanged to
 * the dialog's rename listener, if one was set.
 */
package com.obvador.screenrecorder.easy.main.videos;

import android.content.DialogInterface;

class RenameDialogClickListener implements DialogInterface.OnClickListener {
    final RenameVideoDialog dialog;








    RenameDialogClickListener(RenameVideoDialog renameDialog) {
        dialog = renameDialog;
    }







    public void onClick(DialogInterface dialogInterface, int which) {

        String fileName = dialog.nameEditor.getText().toString();
        if (dialog.listener != null) {
            dialog.listener.onRename(fileName);
        }

    }


}
