/*
 * Moves the close view to each animated point and gives the window its full size once the view
 * rises past the bottom band.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.close;

import android.animation.ValueAnimator;
import android.graphics.Point;

class PositionUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final int closeSize;
    final CloseView closeView;
    final int screenHeight;

    PositionUpdateListener(CloseView closeView, int screenHeight, int closeSize) {
        this.closeView = closeView;
        this.screenHeight = screenHeight;
        this.closeSize = closeSize;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        Point point = (Point) valueAnimator.getAnimatedValue();
        // With screenHeight 1920 and closeSize 200, the size is applied only once y < 1720. Before
        // that the window keeps its earlier size, such as 1 after a reset.
        if (point.y < this.screenHeight - this.closeSize) {
            this.closeView.setSize(this.closeSize);
        }
        this.closeView.moveTo(point.x, point.y);
    }
}
