/*
 * Sets the red dot's alpha in LittleFloatingView to each frame's animated value; the animator must
 * produce Float values, or the cast fails.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.center;

import android.animation.ValueAnimator;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final LittleFloatingView view;

    AlphaUpdateListener(LittleFloatingView littleFloatingView) {
        this.view = littleFloatingView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.view.redDot.setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
    }
}
