package com.obvador.screenrecorder.easy.main.picture.picker;

import com.nineoldandroids.animation.Animator;

/**
 * Runs the callback only from onAnimationEnd. Start, cancel and repeat are ignored.
 */
class RunnableAnimatorListener implements Animator.AnimatorListener {

    final PhotoPreviewFragment fragment;
    final Runnable callback;

    RunnableAnimatorListener(PhotoPreviewFragment fragment, Runnable callback) {
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animator animation) {

    }

    @Override
    public void onAnimationEnd(Animator animation) {
        // The callback must not be null.
        callback.run();
    }

    @Override
    public void onAnimationCancel(Animator animation) {

    }

    @Override
    public void onAnimationRepeat(Animator animation) {

    }
}
