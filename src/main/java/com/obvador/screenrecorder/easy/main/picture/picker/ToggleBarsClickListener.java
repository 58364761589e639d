package com.obvador.screenrecorder.easy.main.picture.picker;

import android.view.View;

class ToggleBarsClickListener implements View.OnClickListener {
    final PhotoPagerActivity activity;

    ToggleBarsClickListener(PhotoPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Set on the pager fragment, so a tap on a photo toggles both bars.
        activity.toggleBars();
    }
}
