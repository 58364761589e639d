package com.obvador.screenrecorder.easy.main.videos;

import android.content.DialogInterface;

class RenameConfirmListener2 implements DialogInterface.OnClickListener {
    final RenameVideoDialog dialog;








    RenameConfirmListener2(RenameVideoDialog renameDialog) {
        dialog = renameDialog;
    }







    /**
     * Passes the editor text as it stands; nothing happens when no listener was set.
     */
    public void onClick(DialogInterface arg0, int arg1) {

        String fileName = dialog.nameEditor.getText().toString();
        if (dialog.listener != null) {
            dialog.listener.onRename(fileName);
        }

    }


}
