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
     * When listPopup.k() is true only i() is called. Otherwise c() is called and the divider
     * becomes visible until DirectoryDismissListener resets it.
     */
    @Override
    public void onClick(View v) {
        if (this.holder.listPopup.k()) {
            this.holder.listPopup.i();
            return;
        }
        this.holder.listPopup.c();
        this.holder.dividerView.setAlpha(1.0f);
    }
}
