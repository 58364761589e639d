package com.obvador.screenrecorder.easy.main.picture.picker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideOptionsListener extends AnimatorListenerAdapter {

    final PhotoPagerActivity activity;

    HideOptionsListener(PhotoPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // GONE only after the slide ends, so the option bar stays visible while it moves out.
        activity.optionLayout.setVisibility(View.GONE);
    }
}
