/*
 * A transparent floating close target that slides up from the bottom of the screen, reports how
 * far a dragged window overlaps it, and collapses away again. show() runs a 400 ms ValueAnimator
 * in which PointEvaluator interpolates positions and PositionUpdateListener moves and sizes the
 * window on each frame. EnableAfterAnimationListener re-enables the view at the end, so
 * checkIntersection reports nothing while the view is still rising. fadeOut() animates alpha to
 * zero and then lets ResetRunnable shrink the window to size 1, while dockToSide() does the same
 * at once.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.close;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.main.floatingwindow.BaseFloatingWindow;
import com.obvador.screenrecorder.easy.main.floatingwindow.FloatingWindowUtils;

public class CloseView extends BaseFloatingWindow {
    /**
     * Inner view whose on-screen bounds form the hit area; it is looked up inside contentView once
     * the superclass constructor has returned.
     */
    private View closeLayout;

    public CloseView(Context context) {
        super(context);
        setCardBackgroundColor(Color.TRANSPARENT);
        setCardElevation(0.0f);

        context.getResources().getDimensionPixelSize(R.dimen.durec_float_window_close_view_size);
        closeLayout = contentView.findViewById(R.id.durec_float_window_close_layout);
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.durec_float_window_close_view, this);
    }

    /**
     * Returns NO_INTERSECT while alpha is 0 or the view is disabled. Otherwise it compares the
     * window rectangle against the close layout's screen bounds. For example, with the layout at
     * (500,1400) sized 200x200 and closeSpace 40, the inner rect is (540,1440)-(660,1560). A
     * 100x100 window at (450,1350) reaches both rects, giving INTERSECT_ENOUGH; at (420,1320) it
     * only reaches the outer one, giving INTERSECT. The width and height of layoutParams must be
     * real pixel sizes, because they are added directly to x and y.
     */
    public Intersection checkIntersection(WindowManager.LayoutParams layoutParams) {
        Intersection intersection = Intersection.NO_INTERSECT;
        if (getAlpha() != 0.0f && isEnabled()) {
            int width = closeLayout.getWidth();
            int height = closeLayout.getHeight();
            Rect windowRect = new Rect(layoutParams.x, layoutParams.y, layoutParams.x + layoutParams.width, layoutParams.y + layoutParams.height);
            int[] location = new int[2];
            int closeSpace = getResources().getDimensionPixelSize(R.dimen.durec_float_window_close_space);
            closeLayout.getLocationOnScreen(location);
            Rect closeRect = new Rect(location[0], location[1], location[0] + width, location[1] + height);
            // Inner area shrunk by the close space; touching it counts as enough overlap
            Rect innerRect = new Rect(location[0] + closeSpace, location[1] + closeSpace, (location[0] + width) - closeSpace, (location[1] + height) - closeSpace);
            // When Rect.intersect returns true it overwrites closeRect with the overlap; closeRect
            // is not read again. The inner rect is tested only after the outer one overlaps.
            if (!closeRect.intersect(windowRect)) {
                intersection = Intersection.NO_INTERSECT;
            } else if (innerRect.intersect(windowRect)) {
                intersection = Intersection.INTERSECT_ENOUGH;
            } else {
                intersection = Intersection.INTERSECT;
            }
            return intersection;
        } else {
            return intersection;
        }
    }

    /**
     * Hides at once without animation: alpha 0 makes checkIntersection return NO_INTERSECT, and
     * the collapsed window is parked at bottom centre.
     */
    public void dockToSide() {
        setSize(1);
        setAlpha(0.0f);
        moveTo(FloatingWindowUtils.getScreenWidth(getContext()) / 2, FloatingWindowUtils.getScreenHeight(getContext()));
    }

    @Override
    public void show() {
        int screenWidth = FloatingWindowUtils.getScreenWidth(getContext());
        int screenHeight = FloatingWindowUtils.getScreenHeight(getContext());
        int closeSize = getResources().getDimensionPixelSize(R.dimen.durec_float_window_close_view_size);
        // Centres the view horizontally; for example, a screen width of 1080 and a size of 200
        // give 540 - 100 = 440.
        int x = (screenWidth / 2) - (closeSize / 2);
        // Slides from the bottom edge up to a fraction of the screen height, minus half the size.
        // For example, 1920 * 0.8 - 100 = 1536 - 100 = 1436.
        ValueAnimator animator = ValueAnimator.ofObject(new PointEvaluator(this), new Point(x, screenHeight), new Point(x, (int) ((((float) screenHeight) * getScreenFraction()) - ((float) (closeSize / 2))))).setDuration(400);
        animator.addUpdateListener(new PositionUpdateListener(this, screenHeight, closeSize));
        animator.addListener(new EnableAfterAnimationListener(this));
        animator.start();
        // The view is made visible at once for the slide but kept disabled until the animation-end
        // listener enables it.
        setAlpha(1.0f);
        setEnabled(false);
    }

    /**
     * Landscape rotations stop the view at 60% of the screen height, which is higher on screen;
     * portrait and upside-down stop it at 80%.
     */
    private float getScreenFraction() {
        switch (((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                return 0.6f;
            case Surface.ROTATION_180:
            default:
                return 0.8f;
        }
    }

    /**
     * The window keeps its full size while it fades; it is shrunk only after the alpha animation
     * ends.
     */
    public void fadeOut() {
        animate().alpha(0.0f).setDuration(400).withEndAction(new ResetRunnable(this)).start();
    }

    /**
     * The window is always square; this is called with closeSize while rising and with 1 to
     * collapse it.
     */
    final void setSize(int size) {
        setWindowWidth(size);
        setWindowHeight(size);
    }
}
