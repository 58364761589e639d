package com.obvador.screenrecorder.easy.main.picture;

import android.view.View;

/**
 * Compose click only registers the quit receiver; SeekBarListener unregisters it when a slider is
 * released.
 */
class ComposeClickListener implements View.OnClickListener {
    final PictureCompositionActivity activity;

    ComposeClickListener(PictureCompositionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.registerQuitReceiver();
    }
}
