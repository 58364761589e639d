/*
 * Draggable card at the center of the floating action menu. It gives the menu its center point,
 * shows either an icon or the recording time, can blink that time, and swaps between a full layout
 * and a rotated half view. Edge regions from FloatingWindowUtils.getEdgeSide choose the snap axis,
 * the half view's rotation and the margins in snapToEdge. The card's window is square, since one
 * dimension sets both its width and height.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.center;

import android.content.Context;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.main.floatingwindow.DraggableCardView;
import com.obvador.screenrecorder.easy.main.floatingwindow.FloatingWindowManager;
import com.obvador.screenrecorder.easy.main.floatingwindow.FloatingWindowUtils;
import com.obvador.screenrecorder.easy.main.floatingwindow.SimpleCallback;
import com.obvador.screenrecorder.easy.main.floatingwindow.actionmenu.CenterPointGetter;
import com.obvador.screenrecorder.easy.utils.RecorderUtils;
import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;

public class CenterFloatingCard extends DraggableCardView implements CenterPointGetter {
    TextView timeText;
    LittleFloatingView halfView;
    /**
     * Text saved when blinking starts; a non-null value means blinking is on, and BlinkTask reads
     * it on each tick.
     */
    CharSequence pendingText = null;
    private ImageView iconView;
    private View fullLayout;
    /**
     * Kept as one instance so removeCallbacks can cancel the posted blink.
     */
    private Runnable blinkTask = new BlinkTask(this);

    public CenterFloatingCard(Context context) {
        super(context);
        bindFullViews();
        bindTimeViews();
        bindHalfView();
        setCardBackgroundColor(4096);
        int floatCenterSize = getContext().getResources().getDimensionPixelSize(R.dimen.durec_float_center_size);
        setWindowWidth(floatCenterSize);
        setWindowHeight(floatCenterSize);
        setCardElevation(0.0F);
        setClickable(true);
    }

    private void bindFullViews() {
        fullLayout = contentView.findViewById(R.id.durec_float_center_layout_full);
        iconView = (ImageView) contentView.findViewById(R.id.durec_float_center_iconview);
    }

    private void bindTimeViews() {
        timeText = (TextView) contentView.findViewById(R.id.durec_float_record_time);
        resetTime();
    }

    private void bindHalfView() {
        halfView = (LittleFloatingView) contentView.findViewById(R.id.durec_float_center_layout_half);
        halfView.setVisibility(View.INVISIBLE);
    }

    @Override
    public Point getCenter() {
        // The menu anchor is the center of the full layout, not of the whole card.
        return FloatingWindowUtils.getViewCenter(fullLayout);
    }

    public void resetTime() {
        timeText.setText(RecorderUtils.formatDuration(0L));
    }

    public void showIcon() {
        iconView.setVisibility(View.VISIBLE);
        timeText.setVisibility(View.INVISIBLE);
    }

    public void showTime() {
        iconView.setVisibility(View.INVISIBLE);
        timeText.setVisibility(View.VISIBLE);
    }

    /**
     * The text is captured only when blinking is not already on, so a second call during a blank
     * phase does not save empty text. Removing the callback before posting keeps a single blink
     * loop running.
     */
    public void setBlinking(boolean blinking) {
        if (blinking) {
            if (pendingText == null) {
                pendingText = this.timeText.getText();
            }
            removeCallbacks(blinkTask);
            post(blinkTask);
        } else {
            pendingText = null;
            removeCallbacks(blinkTask);
        }
    }

    /**
     * Millis become whole seconds before formatting, e.g. 65500 → 65. Nothing changes while the
     * time text is hidden.
     */
    public void updateTime(long millis) {
        if (timeText.getVisibility() == View.VISIBLE) {
            timeText.setText(RecorderUtils.formatDuration(millis / 1000));
        }
    }

    /**
     * Does nothing before the window has params. Region 0 moves to y = 0 and region 3 to screen
     * height − card height. Region 1 moves to x = 0, and any other region to screen width − card
     * width.
     */
    public void updatePosition() {
        if (getWindowParams() != null) {
            Context context = getContext();
            int maxX = FloatingWindowUtils.getScreenWidth(context) - getWidth();
            int region = getEdgeRegion();
            // Regions 0 and 3 snap vertically, the others horizontally
            switch (region) {
                case 0:
                case 3:
                    animateY(region != 0 ? FloatingWindowUtils.getScreenHeight(context) - getHeight() : 0, null);
                    return;
                default:
                    animateX(region != 1 ? maxX : 0, null);
                    return;
            }
        }
    }

    /**
     * Listeners go to the inflated content view, which receives the touches, rather than to the
     * card itself.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        contentView.setOnClickListener(l);
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        contentView.setOnLongClickListener(l);
    }

    @Override
    public void setOnTouchListener(OnTouchListener l) {
        contentView.setOnTouchListener(l);
    }

    /**
     * The region is chosen from the card's center in screen coordinates.
     */
    public int getEdgeRegion() {
        return FloatingWindowUtils.getEdgeSide(getContext(), getCenterXInScreen(), getCenterYInScreen());
    }

    @Override
    protected View createContentView() {
        return LayoutInflater.from(getContext()).inflate(R.layout.durec_float_window_center_view, null);
    }

    /**
     * Slides the card along its edge so its center stays at least the menu radius plus half its
     * width from both ends of that edge. Returns true when an animation started and got the
     * callback; returns false, without using the callback, when the card is already within bounds.
     * Example: radius 200 and width 100 give a minimum of 250, so a center x of 120 in region 0
     * animates x to 200, putting the center at 250.
     */
    public boolean snapToEdge(SimpleCallback callback) {
        boolean animate = true;
        int margin = FloatingWindowManager.getInstance(getContext()).getMenuRadius();
        WindowManager.LayoutParams params = getWindowParams();
        int halfWidth = (int) (((float) getWidth()) / 2.0f);
        int minMargin = margin + halfWidth;
        int centerX = params.x + halfWidth;
        int centerY = params.y + halfWidth;
        int region = getEdgeRegion();
        switch (region) {
            case 0:
            case 3:
                if (centerX < minMargin) {
                    animateX(minMargin - halfWidth, callback);
                    break;
                } else if (centerX > FloatingWindowUtils.getScreenWidth(getContext()) - minMargin) {
                    animateX((FloatingWindowUtils.getScreenWidth(getContext()) - minMargin) - halfWidth, callback);
                    break;
                }
                animate = false;
                break;
            default:
                if (centerY < minMargin) {
                    animateY(minMargin - halfWidth, callback);
                    break;
                } else if (centerY > FloatingWindowUtils.getScreenHeight(getContext()) - minMargin) {
                    animateY((FloatingWindowUtils.getScreenHeight(getContext()) - minMargin) - halfWidth, callback);
                    break;
                }
                animate = false;
                break;
        }
        return animate;
    }

    /**
     * Making the half view visible also starts its pulse through LittleFloatingView.setVisibility.
     */
    public void showHalfView() {
        setVisibility(View.VISIBLE);
        fullLayout.setVisibility(View.INVISIBLE);
        halfView.setVisibility(View.VISIBLE);
        halfView.setRotation(getRotationByRegion());
    }

    /**
     * Region 0 gives 90°, region 2 gives 180° and region 3 gives 270°; region 1 and any other
     * value keep 0°.
     */
    final float getRotationByRegion() {
        float rotation = 0.0F;
        switch (getEdgeRegion()) {
            case 0:
                rotation = 90.0F;
                break;
            case 3:
                rotation = 270.0F;
                break;
            case 2:
                rotation = 180.0F;
                break;
        }
        return rotation;
    }

    public void showFullView() {
        setVisibility(View.VISIBLE);
        fullLayout.setVisibility(View.VISIBLE);
        // Hiding the half view also stops its pulse.
        halfView.setVisibility(View.INVISIBLE);
    }

    public boolean isHalfShown() {
        return halfView.getVisibility() == View.VISIBLE;
    }

    /**
     * Acts only while shown and visible. It hides the card, and after 500 ms ShowCenterTask
     * shifts it down by half the screen height (1920 → 960) and fades it in.
     */
    public void fadeInAfterDelay(int region, int posInWindow) {
        int offset;
        if (region == 0 || region == 2) {
            offset = (FloatingWindowUtils.getScreenHeight(getContext()) * 1) / 2;
        } else {
            offset = (FloatingWindowUtils.getScreenHeight(getContext()) * 1) / 2;
        }
        if (isShowing() && getVisibility() == View.VISIBLE) {
            setAlpha(0.0F);
            // ShowCenterTask checks isShowing again when it runs; if the card is gone by then, its
            // alpha stays 0.
            TaskExecutor.postDelayed(new ShowCenterTask(this, offset), 500);
        }
    }
}
