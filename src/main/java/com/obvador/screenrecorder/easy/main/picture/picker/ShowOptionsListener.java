package com.obvador.screenrecorder.easy.main.picture.picker;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class ShowOptionsListener extends AnimatorListenerAdapter {

    final PhotoPagerActivity activity;

    ShowOptionsListener(PhotoPagerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // VISIBLE at the start, so the option bar's slide in is seen from its first frame.
        activity.optionLayout.setVisibility(View.VISIBLE);
    }
}
