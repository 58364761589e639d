/*
 * Interpolates linearly between two Points for the close view's slide and truncates each
 * coordinate to an int.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.close;

import android.animation.TypeEvaluator;
import android.graphics.Point;

class PointEvaluator implements TypeEvaluator {
    final CloseView closeView;

    PointEvaluator(CloseView closeView) {
        this.closeView = closeView;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        Point start = (Point) startValue;
        Point end = (Point) endValue;
        // For example, start (440,1920), end (440,1436) and fraction 0.5 give y = 1920 - 484 * 0.5
        // = 1678.
        return new Point((int) (((float) start.x) + (((float) (end.x - start.x)) * fraction)), (int) (((float) start.y) + (((float) (end.y - start.y)) * fraction)));
    }
}
