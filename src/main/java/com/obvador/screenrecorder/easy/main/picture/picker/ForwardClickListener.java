package com.obvador.screenrecorder.easy.main.picture.picker;

import android.view.View;

class ForwardClickListener implements View.OnClickListener {

    final PhotoPreviewFragment fragment;

    ForwardClickListener(PhotoPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        // Reads the fragment's listener at click time. Does nothing once it is null.
        if (fragment.clickListener != null)
            fragment.clickListener.onClick(v);
    }
}
