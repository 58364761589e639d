package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.WindowManager;

import com.obvador.screenrecorder.easy.main.floatingwindow.close.Intersection;

/**
 * Tracks whether the dragged card is over the close zone. Dropping it there closes, and anywhere
 * else it snaps back.
 */
class WindowDragListener implements WindowLayoutListener {

    final FloatingWindowManager manager;
    private ValueAnimator animator;
    boolean inCloseZone;
    boolean animationFinished;
    Runnable pendingAction;

    WindowDragListener(FloatingWindowManager manager) {
        this.manager = manager;
        this.inCloseZone = false;
    }

    @Override
    public void onWindowAdded(WindowManager.LayoutParams params) {
        this.manager.setDragging(true);
        if(this.manager.actionMenu.isVisible() || this.manager.actionMenu.isAnimating()) {
            this.manager.actionMenu.setVisible(false);
        }

        this.manager.cardView.cancelPress();
        this.manager.showCloseZone();
    }

    @Override
    public void onWindowUpdated(WindowManager.LayoutParams params) {
        this.manager.actionMenu.post(new PostDragRunnable(this, params));
    }

    /**
     * Hysteresis: the card enters only on INTERSECT_ENOUGH and leaves only on NO_INTERSECT. A
     * partial overlap keeps the current state, so the card does not flicker at the edge.
     */
    public void checkCloseZone(final WindowManager.LayoutParams closeWindowParams) {
        if(this.manager.closeZone != null && this.manager.dragState == 1) {
            Intersection intersection = this.manager.closeZone.intersect(closeWindowParams);
            boolean intersectEnough = intersection == Intersection.INTERSECT_ENOUGH;
            boolean noIntersect = intersection == Intersection.NO_INTERSECT;
            if(this.inCloseZone && noIntersect) {
                this.manager.cardView.setUpdatePosWhenDrag(true);
                if(this.animator != null) {
                    this.animator.cancel();
                }

                this.inCloseZone = !this.inCloseZone;
            } else if(!this.inCloseZone && intersectEnough) {
                // The card stops following the finger and is animated to the zone centre instead.
                this.manager.cardView.setUpdatePosWhenDrag(false);
                this.snapToCenter();
                FloatingWindowUtils.vibrate(this.manager.context);
                this.inCloseZone = !this.inCloseZone;
            }
        }

    }

    /**
     * For example, a zone at x 400 with width 200 has its centre at 500. A card 120 wide then
     * targets x 440.
     */
    private void snapToCenter() {
        int centerX = this.manager.closeZone.getWindowX() + this.manager.closeZone.getWidth() / 2;
        int centerY = this.manager.closeZone.getWindowY() + this.manager.closeZone.getHeight() / 2;
        int targetX = centerX - this.manager.cardView.getWidth() / 2;
        int targetY = centerY - this.manager.cardView.getHeight() / 2;
        int windowX = this.manager.cardView.getWindowX();
        int windowY = this.manager.cardView.getWindowY();
        this.animateTo(new Point(windowX, windowY), new Point(targetX, targetY));
    }

    private void animateTo(Point from, Point to) {
        this.animator = ValueAnimator.ofObject(new PointEvaluator(this), new Object[]{from, to});
        this.animator.addUpdateListener(new WindowMoveAnimationListener(this));
        this.animator.addListener(new PendingActionAnimatorListener(this));
        this.animator.setDuration(100L);
        this.animator.start();
        // Cleared after start(), so a drop during the 100 ms snap is deferred instead of closing
        // mid-animation.
        this.animationFinished = false;
    }

    @Override
    public void onWindowRemoved(WindowManager.LayoutParams layoutParams) {
        if(this.inCloseZone) {
            if(this.animationFinished) {
                this.manager.finishClose();
            } else {
                // The snap has not finished, so closing is left in pendingAction rather than done
                // now.
                this.pendingAction = new DelayedMenuHideTask(this);
            }

            this.manager.hideCloseZone();
        } else {
            this.manager.setDragging(false);
            this.manager.cardView.resetPosition();
            this.manager.closeZone.hide();
        }

        this.manager.onDragEnd(this.inCloseZone);
    }
}
