/*
 * Floating card window that the user drags by touch and that can animate its position along one
 * axis. dispatchTouchEvent records each event's raw position and, on ACTION_DOWN, the finger's
 * offset from the window origin. onInterceptTouchEvent takes the gesture from the children once
 * the finger travels past the touch slop. onTouchEvent then turns MOVE events into drag callbacks
 * and window moves, and turns UP into drag-end. Positions are the window's top-left corner in
 * screen coordinates, held in windowParams.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.animation.ValueAnimator;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.obvador.screenrecorder.easy.report.EventReporter;

public abstract class DraggableCardView extends BaseFloatingWindow {

    /**
     * True from the first MOVE that onTouchEvent sees until the following UP; dispatchTouchEvent
     * reads it so that a tap-up is reported only when no drag took place.
     */
    private boolean isDragging = false;
    private boolean draggable = true;
    private boolean updatePosWhenDrag = true; // Whether update window position as dragging

    private float touchOffsetX; // Offset between finger and window position
    private float touchOffsetY;
    /**
     * Raw position of the latest event. dispatchTouchEvent updates it every time.
     */
    private float lastRawX;
    private float lastRawY;
    /**
     * Raw position of the ACTION_DOWN, compared with lastRawX to measure how far the finger has
     * travelled.
     */
    private float startRawX;
    private float startRawY;
    /**
     * Distance in pixels the finger may travel before a gesture counts as a drag, scaled for the
     * display density.
     */
    private int touchSlop;
    private WindowLayoutListener dragListener;
    private TouchStateListener touchListener;

    public DraggableCardView(Context context) {
        super(context);

        // Disable window animations
        FloatingWindowUtils.disableMoveAnimation(windowParams);
        addView(contentView);

        setCardElevation(0);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void callSuperShow() {
        super.show();
    }

    /**
     * Calls the base moveTo directly, skipping any subclass override; moveWindowBy and
     * updateDragPosition use the overridable moveTo.
     */
    public void moveWindowTo(int x, int y) {
        super.moveTo(x, y);
    }

    public void setDraggable(boolean draggable) {
        this.draggable = draggable;
    }

    /**
     * When false, dragging only updates windowParams and does not move the window, so something
     * else can place the card; switching it back on makes the next MOVE put the window under the
     * finger again.
     */
    public void setUpdatePosWhenDrag(boolean updatePosWhenDrag) {
        this.updatePosWhenDrag = updatePosWhenDrag;
    }

    public void callSuperHide() {
        super.hide();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled;
        if (!this.isEnabled()) {
            handled = false;
        } else {
            int action = event.getAction();
            this.lastRawX = event.getRawX();
            this.lastRawY = event.getRawY();
            switch(action) {
                // ACTION_DOWN records the finger's offset from the window origin, so the
                // window does not jump to the finger when dragging starts.
                case MotionEvent.ACTION_DOWN:
                    // For example, a window at (450, 760) touched at raw (500, 800) gives an
                    // offset of (50, 40), and a later MOVE to (600, 900) places the window at
                    // (550, 860).
                    this.touchOffsetX = this.lastRawX - (float)this.windowParams.x;
                    this.touchOffsetY = this.lastRawY - (float)this.windowParams.y;
                    this.startRawX = this.lastRawX;
                    this.startRawY = this.lastRawY;
                    if (this.touchListener != null) {
                        this.touchListener.onTouchDown();
                    }
                    break;
                // A tap-up is reported here, and the end of a drag is reported in
                // onTouchEvent.
                case MotionEvent.ACTION_UP:
                    if (!this.isDragging && this.touchListener != null) {
                        this.touchListener.onTouchUp();
                    }
                    break;
                default:
                    break;
            }
            handled = super.dispatchTouchEvent(event);
        }

        return handled;
    }

    /**
     * Takes the gesture from the children on MOVE or UP once travel exceeds the slop, so a
     * drag is not also a click. After interception ViewGroup stops calling this for the gesture,
     * so the drag event is normally reported once.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = false;
        switch(event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_MOVE:
                // Example: with a slop of 24 px, a DOWN at x 100 followed by a MOVE at x 130
                // travels 30 px and is intercepted; lastRawX is current because dispatchTouchEvent
                // ran first.
                if (this.draggable && (Math.abs(this.startRawX - this.lastRawX) > (float)this.touchSlop || Math.abs(this.startRawY - this.lastRawY) > (float)this.touchSlop)) {
                    this.reportDragMove();
                    intercepted = true;
                    break;
                }
                // Not moved beyond the touch slop: fall through to the default handling
            default:
                intercepted = super.onInterceptTouchEvent(event);
        }

        return intercepted;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Clicks are set on the content child, so when the card intercepts a gesture as a drag,
        // the child receives a cancel and the gesture does not end in a click.
        this.contentView.setOnClickListener(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // When the card is not draggable, nothing is consumed and false is returned; when it is
        // draggable, every action including DOWN is consumed, so the rest of the gesture keeps
        // arriving here.
        if(this.draggable) {
            switch(event.getAction()) {
                case MotionEvent.ACTION_UP:
                    if(this.isDragging) {
                        this.isDragging = false;
                        if(this.dragListener != null) {
                            this.dragListener.onDragEnded(this.windowParams);
                        }

                        if(this.touchListener != null) {
                            this.touchListener.onTouchUp();
                        }
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The first MOVE starts the drag and later ones report moves; the window moves
                    // only after the callback, so onDragStarted sees the params from before that
                    // move.
                    if(!this.isDragging) {
                        this.isDragging = true;
                        if(this.dragListener != null) {
                            this.dragListener.onDragStarted(this.windowParams);
                        }
                    } else if(this.dragListener != null) {
                        this.dragListener.onDragMoved(this.windowParams);
                    }

                    this.updateDragPosition();
            }

            handled = true;
        }

        return handled;
    }

    private void reportDragMove() {
        EventReporter.getInstance(this.getContext()).reportEvent("drec_v1", "fw_mv", 1);
    }

    public void setDragListener(WindowLayoutListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setTouchListener(TouchStateListener touchListener) {
        this.touchListener = touchListener;
    }

    protected void updateDragPosition() {
        // The window origin is the finger's raw position minus the offset stored on ACTION_DOWN,
        // truncated to int.
        int xOffset = (int)(this.lastRawX - this.touchOffsetX);
        int yOffset = (int)(this.lastRawY - this.touchOffsetY);
        if(this.updatePosWhenDrag) {
            this.moveTo(xOffset, yOffset);
        } else {
            this.windowParams.x = xOffset;
            this.windowParams.y = yOffset;
        }

    }

    public void moveWindowBy(int offsetX, int offsetY) {
        this.moveTo(this.windowParams.x + offsetX, this.windowParams.y + offsetY);
    }

    public int getXInScreen() {
        return this.windowParams.x;
    }

    public int getYInScreen() {
        return this.windowParams.y;
    }

    public int getCenterXInScreen() {
        // Integer division rounds the half-width down; for example, x 100 and width 75 give 137.
        return this.windowParams.x + this.getWidth() / 2;
    }

    public int getCenterYInScreen() {
        return this.windowParams.y + this.getHeight() / 2;
    }

    protected void animateX(int targetX, SimpleCallback callback) {
        // Animates x from its current value to targetX over 300 ms with ease-in-out, makes the
        // view non-clickable right after starting, and passes callback to the end listener;
        // animateY does the same for y.
        ValueAnimator animator = ValueAnimator.ofInt(this.windowParams.x, targetX);
        animator.setDuration(300L);
        animator.addUpdateListener(new XPositionAnimatorListener(this));
        animator.addListener(new AnimationEndCallbackListener(this, callback));
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
        this.setClickable(false);
    }

    protected void animateY(int targetY, SimpleCallback callback) {
        ValueAnimator animator = ValueAnimator.ofInt(this.windowParams.y, targetY);
        animator.setDuration(300L);
        animator.addUpdateListener(new YPositionAnimatorListener(this));
        animator.addListener(new FadeEndAnimatorListener(this, callback));
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.start();
        this.setClickable(false);
    }
}
