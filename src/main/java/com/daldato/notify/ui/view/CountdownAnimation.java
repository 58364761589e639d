/*
 * Animation that drives a ProgressBar from 0 to 100 over the animation's duration, one update per
 * frame.
 */
package com.daldato.notify.ui.view;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

class CountdownAnimation extends Animation {
    private ProgressBar progressBar;

    public CountdownAnimation(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // Assumes the bar's max is 100; for example, interpolatedTime 0.25 sets progress 25.
        progressBar.setProgress((int) (100 * interpolatedTime));
    }
}
