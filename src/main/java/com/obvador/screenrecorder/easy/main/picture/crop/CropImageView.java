/*
 * Draws the CropHelper's rectangle and turns drags into edge or frame motion. ACTION_DOWN asks the
 * helper which edges lie under the finger and keeps that hit. Each ACTION_MOVE passes the step
 * since the last event to handleMotion, which clamps the rectangle and invalidates this view. UP
 * or CANCEL clears the hit. Until setCropHelper supplies a helper, nothing is drawn and touches
 * are declined.
 */
package com.obvador.screenrecorder.easy.main.picture.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Overlay that shows the crop frame of its CropHelper, dims the rest, and lets a finger drag the
 * frame's edges, corners or the whole frame while the view is enabled.
 */
public class CropImageView extends View {

    private CropHelper cropHelper;
    /**
     * Edge bits from CropHelper.getHit for the current gesture, or EDGE_NONE between gestures.
     */
    private int hit = CropHelper.EDGE_NONE;
    /**
     * Position of the previous event, so each move passes only the step since then and not the
     * distance from the down point.
     */
    private float lastX;
    private float lastY;
    private final Paint dimPaint = new Paint();
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dimPaint.setColor(0x99000000);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setCropHelper(CropHelper cropHelper) {
        this.cropHelper = cropHelper;
        invalidate();
    }

    public boolean hasChanges() {
        return cropHelper != null && cropHelper.hasChanges();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (cropHelper == null) {
            return;
        }
        RectF crop = cropHelper.getCropRectF();
        // Four bands dim everything outside the frame. The first two are full-width above and
        // below the frame. The other two are the left and right strips between crop.top and
        // crop.bottom, so no area is dimmed twice.
        canvas.drawRect(0, 0, getWidth(), crop.top, dimPaint);
        canvas.drawRect(0, crop.bottom, getWidth(), getHeight(), dimPaint);
        canvas.drawRect(0, crop.top, crop.left, crop.bottom, dimPaint);
        canvas.drawRect(crop.right, crop.top, getWidth(), crop.bottom, dimPaint);
        canvas.drawRect(crop, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || cropHelper == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                hit = cropHelper.getHit(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                // Returning false for a touch away from the frame declines the gesture, so its
                // later events do not reach this view.
                return hit != CropHelper.EDGE_NONE;
            case MotionEvent.ACTION_MOVE:
                if (hit != CropHelper.EDGE_NONE) {
                    cropHelper.handleMotion(hit, event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                hit = CropHelper.EDGE_NONE;
                break;
        }
        // Once a gesture has been taken, its moves and its end are always reported as handled.
        return true;
    }
}
