package com.obvador.screenrecorder.easy.main.picture.picker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowToolbarListener extends AnimatorListenerAdapter {

    final PhotoPagerActivity activity;

    ShowToolbarListener(PhotoPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // VISIBLE at the start, so the toolbar's slide in is seen from its first frame.
        activity.toolbar.setVisibility(View.VISIBLE);
    }
}
