/*
 * Interpolates linearly between two Points for a ValueAnimator, computing each coordinate as start
 * plus difference times fraction and truncating to int; for example, (0, 0) to (100, 50) at 0.25
 * gives (25, 12).
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.animation.TypeEvaluator;
import android.graphics.Point;

class PointEvaluator implements TypeEvaluator {

    final WindowDragListener listener;

    PointEvaluator(WindowDragListener listener) {
        this.listener = listener;
    }

    @Override
    public Object evaluate(float fraction, Object startValue, Object endValue) {
        return this.evaluatePoint(fraction, (Point)startValue, (Point)endValue);
    }

    public Point evaluatePoint(float fraction, Point start, Point end) {
        int x = (int)((float)start.x + (float)(end.x - start.x) * fraction);
        int y = (int)((float)start.y + (float)(end.y - start.y) * fraction);
        return new Point(x, y);
    }
}
