package com.obvador.screenrecorder.easy.main.picture.picker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideToolbarListener extends AnimatorListenerAdapter {

    final PhotoPagerActivity activity;

    HideToolbarListener(PhotoPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // GONE only after the slide ends, so the toolbar stays visible while it moves out.
        activity.toolbar.setVisibility(View.GONE);
    }
}
