package com.obvador.screenrecorder.easy.main.picture.picker;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final PhotoPagerActivity activity;

    BackClickListener(PhotoPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Back button in the toolbar. Closes the pager without setting a result.
        activity.finish();
    }
}
