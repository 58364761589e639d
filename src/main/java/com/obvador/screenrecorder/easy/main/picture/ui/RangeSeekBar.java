/*
 * Custom View that draws a top and a bottom horizontal line, each with a slider bitmap, and
 * darkens the area above the top line and below the bottom line, so the user can pick a vertical
 * range. On ACTION_DOWN a touch picks a slider. ACTION_MOVE moves it through setTopLineY or
 * setBottomLineY, which clamp the value and notify the OnRangeSeekBarChangeListener. UP or CANCEL
 * releases it. Positions are view pixels. The lines stay at least 30 dp plus one pixel apart, and
 * scopeHeight caps the bottom line. onDraw requests another invalidate every time, so each change
 * shows on the next frame.
 */
package com.obvador.screenrecorder.easy.main.picture.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.obvador.screenrecorder.easy.R;

public class RangeSeekBar extends View {

    /**
     * These flags only decide what onDraw paints. Touch handling in onTouchEvent does not read
     * them.
     */
    private boolean topSliderEnabled;
    private boolean bottomSliderEnabled;


    /**
     * Upper limit applied to the bottom line by setBottomLineY and setLinePositions. While it is
     * still 0, either call forces bottomLineY to 0.
     */
    private int scopeHeight = 0;
    private int topLineY;
    private int bottomLineY;

    private Paint linePaint;
    private Bitmap lineBitmap;
    private RectF lineRect;

    private Paint sliderPaint;
    private Bitmap topSliderNormal;
    private Bitmap topSliderPressed;
    private Bitmap bottomSliderNormal;
    private Bitmap bottomSliderPressed;

    // 0 = none, 1 = top slider, 2 = bottom slider
    private int touchedSlider = 0;
    /**
     * lineHeight, minBitmapHeight and maskMargin are computed on first use; 0 means "not yet
     * computed".
     */
    private int lineHeight = 0;
    private int minBitmapHeight = 0;
    private OnRangeSeekBarChangeListener seekBarListener;

    private Paint maskPaint;
    private RectF topMaskRect;
    private RectF bottomMaskRect;
    /**
     * This color is copied into maskPaint only when drawMask first creates the paint, so
     * setMaskColor affects drawing only if called before the first draw.
     */
    private int maskColor = 0xB3000000;
    private int maskMargin = 0;

    public RangeSeekBar(Context context) {
        this(context, null);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The slider bitmaps must be decoded before any touch or draw, because getSliderHeight and
        // getSlideWidth read topSliderNormal.
        loadBitmaps(context);
    }

    private void loadBitmaps(Context context) {

        Resources resources = context.getResources();

        topSliderNormal = BitmapFactory.decodeResource(resources, R.drawable.durec_stitch_top_slider_normal, null);
        topSliderPressed = BitmapFactory.decodeResource(resources, R.drawable.durec_stitch_top_slider_press, null);
        bottomSliderNormal = BitmapFactory.decodeResource(resources, R.drawable.durec_stitch_bottom_slider_normal, null);
        bottomSliderPressed = BitmapFactory.decodeResource(resources, R.drawable.durec_stitch_bottom_slider_press, null);
        lineBitmap = BitmapFactory.decodeResource(resources, R.drawable.durec_stitch_line, null);
    }

    public void setTopSliderEnable(boolean show) {
        topSliderEnabled = show;
        invalidate();
    }

    public void setBottomSliderEnable(boolean show) {
        bottomSliderEnabled = show;
        invalidate();
    }

    public void setScopeHeight(int scopeHeight) {
        this.scopeHeight = scopeHeight;
    }

    public void setTopLineY(int topLineY) {
        this.topLineY = topLineY;
        // The top line is kept more than minBitmapHeight above the bottom line. Example: at 90 px
        // minimum with bottomLineY 1000, a request of 950 hits the limit at 910 and becomes 909.
        // The check against 0 comes last, so the top line never goes negative even when the bottom
        // line is too close to the top.
        if (this.topLineY >= bottomLineY - getMinBitmapHeight()) {
            this.topLineY = bottomLineY - getMinBitmapHeight() - 1;
        }
        if (this.topLineY < 0) {
            this.topLineY = 0;
        }
        if (seekBarListener != null) {
            seekBarListener.onTopLineChanged(this, RangeSeekBar.this.topLineY, true);
        }
    }

    public void setBottomLineY(int bottomLineY) {
        this.bottomLineY = bottomLineY;

        // The bottom line is first pushed below the top line and then capped at scopeHeight, so
        // the cap wins. Example: topLineY 100 and a 90 px minimum turn a request of 150 into 191.
        // With scopeHeight 150 it ends at 150.
        if (this.bottomLineY < topLineY + getMinBitmapHeight()) {
            this.bottomLineY = topLineY + getMinBitmapHeight() + 1;
        }
        if (this.bottomLineY >= scopeHeight) {
            this.bottomLineY = scopeHeight;
        }
        if (seekBarListener != null) {
            seekBarListener.onBottomLineChanged(this, RangeSeekBar.this.bottomLineY, true);
        }
    }

    /**
     * Sets both lines at once. Both lines are clamped to the view range first, then only the top
     * line is moved up to keep the gap. Example: scopeHeight 800 and (700, 900) give bottom 800
     * and top 709. The listener then gets the top value followed by the bottom value.
     */
    public void setLinePositions(int topLineY, int bottomLineY) {
        this.topLineY = topLineY;
        this.bottomLineY = bottomLineY;
        if (this.topLineY < 0) {
            this.topLineY = 0;
        }
        if (this.bottomLineY >= scopeHeight) {
            this.bottomLineY = scopeHeight;
        }
        if (this.topLineY >= this.bottomLineY - getMinBitmapHeight()) {
            this.topLineY = this.bottomLineY - getMinBitmapHeight() - 1;
        }
        if (this.topLineY < 0) {
            this.topLineY = 0;
        }
        if (seekBarListener != null) {
            seekBarListener.onTopLineChanged(this, RangeSeekBar.this.topLineY, true);
            seekBarListener.onBottomLineChanged(this, RangeSeekBar.this.bottomLineY, true);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a touch that lands on a slider starts a drag. The parent is then asked not
                // to intercept, so a scrolling container does not take the following MOVE events.
                touchedSlider = getTouchedSlider((int) touchX, (int) touchY);
                if (touchedSlider != 0) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    if (seekBarListener != null) {
                        // The first argument is true for the top slider and false for the bottom
                        // one.
                        seekBarListener.onSliderTouched(touchedSlider == 1, true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                if (seekBarListener != null) {
                    if (touchedSlider != 0) {
                        seekBarListener.onSliderTouched(touchedSlider == 1, false);
                    }
                }
                touchedSlider = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchedSlider == 1) {
                    // The top slider hangs below its line and the bottom slider sits above its
                    // line, so the line position is offset by half a slider height. With a 60 px
                    // slider, a finger at y = 300 puts the top line at 270 or the bottom line at
                    // 330.
                    setTopLineY((int) (touchY - getSliderHeight() / 2));
                } else if (touchedSlider == 2) {
                    setBottomLineY((int) (touchY + getSliderHeight() / 2));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (seekBarListener != null) {
                    if (touchedSlider != 0) {
                        seekBarListener.onSliderTouched(touchedSlider == 1, false);
                    }
                }
                touchedSlider = 0;
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Every event is consumed, even one that misses both sliders, so the view keeps getting
        // the rest of that gesture.
        return true;
    }

    private int getTouchedSlider(int touchX, int touchY) {
        // Only the y coordinate is tested. The bottom slider is hit within (bottomLineY - 2h,
        // bottomLineY + h) and the top slider within (topLineY - h, topLineY + 2h). When both
        // ranges match, the upper half of the view picks the bottom slider and the lower half
        // picks the top one. Example: h = 60, top 0, bottom 91, touch at 50 in a 1000 px view
        // gives 2.
        if (touchY < getHeight() / 2) {
            if (isInRange(touchY, bottomLineY - getSliderHeight() * 2, bottomLineY + getSliderHeight())) {
                return 2;
            } else if (isInRange(touchY, topLineY - getSliderHeight(), topLineY + getSliderHeight() * 2)) {
                return 1;
            }
        } else {
            if (isInRange(touchY, topLineY - getSliderHeight(), topLineY + getSliderHeight() * 2)) {
                return 1;
            } else if (isInRange(touchY, bottomLineY - getSliderHeight() * 2, bottomLineY + getSliderHeight())) {
                return 2;
            }
        }
        return 0;
    }

    private int getSliderHeight() {
        return topSliderNormal.getHeight();
    }

    private int getSlideWidth() {
        return topSliderNormal.getWidth();
    }

    private int getLineHeight() {
        if (lineHeight == 0) {
            // One pixel is added here and subtracted again in drawLine, so the drawn line is 1 dp
            // tall. At density 3 the value is 4 and the line rectangle is 3 px.
            lineHeight = dpToPx(1) + 1;
        }
        return lineHeight;
    }

    private int getMinBitmapHeight() {
        if (minBitmapHeight == 0) {
            minBitmapHeight = dpToPx(30);
        }
        return minBitmapHeight;
    }

    public static boolean isInRange(int clickPos, int lowerBound, int upperBound) {
        // Both bounds are exclusive, so a touch exactly on a bound does not count.
        return (clickPos > lowerBound && clickPos < upperBound);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The bottom line is reset to the full new height without applying scopeHeight or
        // notifying the listener. The top line is left as it was.
        bottomLineY = h;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // For each enabled side, the line, the slider and the mask are drawn in that order.
        if (topSliderEnabled) {
            drawLine(canvas, true);
            drawSlider(canvas, true);
            drawMask(canvas, true);
        }
        if (bottomSliderEnabled) {
            drawLine(canvas, false);
            drawSlider(canvas, false);
            drawMask(canvas, false);
        }
        invalidate();
    }

    private void drawLine(Canvas canvas, boolean isTopLine) {
        if (linePaint == null) {
            linePaint = new Paint();
        }
        if (lineRect == null) {
            // The horizontal extent is fixed at the width seen on the first draw. The mask
            // rectangles below work the same way.
            lineRect = new RectF();
            lineRect.left = 0;
            lineRect.right = getWidth();
        }
        if (isTopLine) {
            lineRect.top = topLineY;
            lineRect.bottom = topLineY + getLineHeight() - 1;
        } else {
            lineRect.bottom = bottomLineY;
            lineRect.top = bottomLineY - (getLineHeight() - 1);
        }
        canvas.drawBitmap(lineBitmap, null, lineRect, linePaint);
    }

    private void drawSlider(Canvas canvas, boolean isTopSlider) {
        if (sliderPaint == null) {
            sliderPaint = new Paint();
        }
        if (isTopSlider) {
            if (touchedSlider == 1) {
                // Each slider is centered horizontally. The top slider's upper edge is one pixel
                // above topLineY. The bottom slider's lower edge is one pixel below bottomLineY.
                canvas.drawBitmap(topSliderPressed, (getWidth() - getSlideWidth()) / 2, topLineY - 1, sliderPaint);
            } else {
                canvas.drawBitmap(topSliderNormal, (getWidth() - getSlideWidth()) / 2, topLineY - 1, sliderPaint);
            }
        } else {
            if (touchedSlider == 2) {
                canvas.drawBitmap(bottomSliderPressed, (getWidth() - getSlideWidth()) / 2, bottomLineY - getSliderHeight() + 1, sliderPaint);
            } else {
                canvas.drawBitmap(bottomSliderNormal, (getWidth() - getSlideWidth()) / 2, bottomLineY - getSliderHeight() + 1, sliderPaint);
            }
        }
    }

    public void setMaskColor(int color) {
        maskColor = color;
    }

    private int getMaskLeftOrRightMargin() {
        if (maskMargin == 0) {
            maskMargin = dpToPx(10);
        }
        return maskMargin;
    }

    private void drawMask(Canvas canvas, boolean isTopMask) {
        if (maskPaint == null) {
            maskPaint = new Paint();
            maskPaint.setStyle(Paint.Style.FILL);
            maskPaint.setColor(maskColor);
        }
        if (topMaskRect == null) {
            topMaskRect = new RectF();
            topMaskRect.left = getMaskLeftOrRightMargin();
            topMaskRect.right = getWidth() - getMaskLeftOrRightMargin();
        }
        // The top mask runs from just above the view down to the top line. The bottom mask runs
        // from the bottom line to the view height. Both are inset by 10 dp on each side.
        topMaskRect.top = -1;
        topMaskRect.bottom = topLineY;
        if (bottomMaskRect == null) {
            bottomMaskRect = new RectF();
            bottomMaskRect.left = getMaskLeftOrRightMargin();
            bottomMaskRect.right = getWidth() - getMaskLeftOrRightMargin();
        }
        bottomMaskRect.top = bottomLineY;
        bottomMaskRect.bottom = getHeight();
        if (isTopMask) {
            canvas.drawRect(topMaskRect, maskPaint);
        } else {
            canvas.drawRect(bottomMaskRect, maskPaint);
        }
    }


    public void setOnSeekBarChangeListener(OnRangeSeekBarChangeListener seekBarChangeListener) {
        this.seekBarListener = seekBarChangeListener;
    }

    public static int dpToPx(int dp) {
        // This uses the system display metrics instead of the view's context, and the cast
        // truncates. For example, 30 dp at density 2.75 gives 82 px.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().getDisplayMetrics()));
    }
}
