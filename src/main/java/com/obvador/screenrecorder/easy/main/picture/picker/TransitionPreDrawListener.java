package com.obvador.screenrecorder.easy.main.picture.picker;

import android.view.ViewTreeObserver;

class TransitionPreDrawListener implements ViewTreeObserver.OnPreDrawListener {

    final PhotoPreviewFragment fragment;

    TransitionPreDrawListener(PhotoPreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onPreDraw() {
        // Removed first so the enter animation runs only once.
        fragment.animatedView.getViewTreeObserver().removeOnPreDrawListener(this);
        int[] location = new int[2];
        fragment.animatedView.getLocationOnScreen(location);
        // Makes the origin relative to the image view, e.g. origin 300 with the view at 100 gives
        // 200.
        fragment.originX = fragment.originX - location[0];
        fragment.originY = fragment.originY - location[1];
        fragment.startEnterAnimation();
        // Returning true lets this frame draw.
        return true;
    }
}
