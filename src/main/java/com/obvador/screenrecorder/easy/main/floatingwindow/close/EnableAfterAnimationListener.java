/*
 * Re-enables the close view when its show animation ends, so overlaps are reported only once the
 * view has settled.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.close;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class EnableAfterAnimationListener extends AnimatorListenerAdapter {
    final CloseView closeView;

    EnableAfterAnimationListener(CloseView closeView) {
        this.closeView = closeView;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        this.closeView.setEnabled(true);
    }
}
