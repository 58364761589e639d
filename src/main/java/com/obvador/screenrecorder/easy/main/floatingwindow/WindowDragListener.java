/*
 * Reacts to drags of the floating center view. A drag start pauses idle fading, closes the action
 * menu, cancels any long press and shows the close target. Each move posts a close-zone check, and
 * release either quits or puts the card back. While recordState is 1, the zone check snaps the
 * card onto the close target and vibrates once the overlap becomes enough, and hands the card back
 * to the finger once the overlap drops to none.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.WindowManager;

import com.obvador.screenrecorder.easy.main.floatingwindow.close.Intersection;

class WindowDragListener implements WindowLayoutListener {

    final FloatingWindowManager manager;
    private ValueAnimator animator;
    /**
     * Changes only on those two transitions, so a partial overlap keeps whichever state is
     * current.
     */
    boolean inCloseZone;
    boolean animationFinished;
    Runnable pendingAction;

    WindowDragListener(FloatingWindowManager manager) {
        this.manager = manager;
        this.inCloseZone = false;
    }

    @Override
    public void onDragStarted(WindowManager.LayoutParams params) {
        this.manager.setIdleFadeStopped(true);
        if(this.manager.actionMenu.isOpened() || this.manager.actionMenu.isAnimating()) {
            this.manager.actionMenu.setClosed(false);
        }

        this.manager.centerView.cancelLongPress();
        this.manager.closeView.show();
    }

    @Override
    public void onDragMoved(WindowManager.LayoutParams params) {
        this.manager.actionMenu.post(new PostDragRunnable(this, params));
    }

    public void checkCloseZone(final WindowManager.LayoutParams cardParams) {
        if(this.manager.closeView != null && this.manager.recordState == 1) {
            Intersection intersection = this.manager.closeView.checkIntersection(cardParams);
            boolean intersectEnough = intersection == Intersection.INTERSECT_ENOUGH;
            boolean noIntersect = intersection == Intersection.NO_INTERSECT;
            if(this.inCloseZone && noIntersect) {
                this.manager.centerView.setUpdatePosWhenDrag(true);
                if(this.animator != null) {
                    this.animator.cancel();
                }

                this.inCloseZone = !this.inCloseZone;
            } else if(!this.inCloseZone && intersectEnough) {
                // The finger keeps updating the card's params without moving the window, leaving
                // its placement to the snap animation.
                this.manager.centerView.setUpdatePosWhenDrag(false);
                this.snapToCenter();
                FloatingWindowUtils.vibrate(this.manager.context);
                this.inCloseZone = !this.inCloseZone;
            }
        }

    }

    private void snapToCenter() {
        // Example: a close view at (400, 1600) sized 200 by 200 has its center at (500, 1700), so
        // a 100 by 100 card targets (450, 1650).
        int centerX = this.manager.closeView.getWindowX() + this.manager.closeView.getWidth() / 2;
        int centerY = this.manager.closeView.getWindowY() + this.manager.closeView.getHeight() / 2;
        int targetX = centerX - this.manager.centerView.getWidth() / 2;
        int targetY = centerY - this.manager.centerView.getHeight() / 2;
        int windowX = this.manager.centerView.getWindowX();
        int windowY = this.manager.centerView.getWindowY();
        this.animateTo(new Point(windowX, windowY), new Point(targetX, targetY));
    }

    private void animateTo(Point from, Point to) {
        this.animator = ValueAnimator.ofObject(new PointEvaluator(this), new Object[]{from, to});
        this.animator.addUpdateListener(new WindowMoveAnimationListener(this));
        this.animator.addListener(new PendingActionAnimatorListener(this));
        this.animator.setDuration(100L);
        this.animator.start();
        this.animationFinished = false;
    }

    @Override
    public void onDragEnded(WindowManager.LayoutParams layoutParams) {
        // If the snap animation has not finished, a DelayedQuitTask is kept in pendingAction
        // instead of quitting at once; in both cases the close target fades out.
        if(this.inCloseZone) {
            if(this.animationFinished) {
                this.manager.quit();
            } else {
                this.pendingAction = new DelayedQuitTask(this);
            }

            this.manager.closeView.fadeOut();
        } else {
            this.manager.setIdleFadeStopped(false);
            this.manager.centerView.updatePosition();
            this.manager.closeView.hide();
        }

        // The long-press release is sent in both cases, along with whether the card ended in the
        // close zone.
        this.manager.sendLongPressRelease(this.inCloseZone);
    }
}
