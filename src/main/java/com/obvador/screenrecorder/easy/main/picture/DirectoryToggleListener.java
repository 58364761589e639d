package com.obvador.screenrecorder.easy.main.picture;

import android.view.View;

class DirectoryToggleListener implements View.OnClickListener {
    final DirectoryHeaderHolder holder;
    final PictureAdapter adapter;

    DirectoryToggleListener(DirectoryHeaderHolder directoryHeaderHolder, PictureAdapter pictureAdapter) {
        this.holder = directoryHeaderHolder;
        this.adapter = pictureAdapter;
    }

    /**
     * A showing popup is dismissed. Otherwise it is shown and the divider becomes visible until
     * DirectoryDismissListener resets it.
     */
    @Override
    public void onClick(View v) {
        if (this.holder.listPopup.isShowing()) {
            this.holder.listPopup.dismiss();
            return;
        }
        this.holder.listPopup.show();
        this.holder.dividerView.setAlpha(1.0f);
    }
}
