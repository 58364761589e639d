package com.obvador.screenrecorder.easy.main.picture;

import android.view.View;

/**
 * The back button of the stitch screen; like the back key, it asks before the screen is left.
 */
class ComposeClickListener implements View.OnClickListener {
    final PictureCompositionActivity activity;

    ComposeClickListener(PictureCompositionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.showExitDialog();
    }
}
