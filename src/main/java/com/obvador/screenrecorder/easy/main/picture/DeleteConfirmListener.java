/*
 * Confirms deletion from the dialog: any button that carries this listener, whatever its index,
 * makes the fragment delete its selected pictures.
 */
package com.obvador.screenrecorder.easy.main.picture;

import android.content.DialogInterface;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final PictureListFragment fragment;

    DeleteConfirmListener(PictureListFragment pictureListFragment) {
        this.fragment = pictureListFragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        this.fragment.deleteSelected();
    }
}
