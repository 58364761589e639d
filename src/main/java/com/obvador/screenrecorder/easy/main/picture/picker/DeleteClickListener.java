package com.obvador.screenrecorder.easy.main.picture.picker;

import android.view.View;

import com.obvador.screenrecorder.easy.main.picture.PictureDialogs;

class DeleteClickListener implements View.OnClickListener {

    final PhotoPagerActivity activity;

    DeleteClickListener(PhotoPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing is deleted until the user confirms in the dialog.
        PictureDialogs.showDeleteDialog(activity, new DeleteConfirmListener(this));
    }
}
