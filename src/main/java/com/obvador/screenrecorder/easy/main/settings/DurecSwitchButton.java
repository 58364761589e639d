/*
 * Custom on/off switch made of an inflated track and thumb inside a FrameLayout. A tap on the
 * thumb or the frame flips the checked state, notifies a CheckedChangeListener and slides the
 * thumb over 250 ms. The thumb's travel distance is only known after layout, so no animation runs
 * while it is zero, and onLayout reapplies a checked state that was set earlier.
 * SwitchAnimationListener swaps the track and thumb drawables as each animation starts.
 */
package com.obvador.screenrecorder.easy.main.settings;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.obvador.screenrecorder.easy.R;

public class DurecSwitchButton extends FrameLayout implements View.OnClickListener {

    View track;

    View thumb;

    private boolean checked;

    /**
     * The horizontal distance the thumb moves between off and on; zero until the first layout.
     */
    private float thumbTravel;

    private CheckedChangeListener listener;

    private ObjectAnimator animator;

    public DurecSwitchButton(Context context) {
        this(context, null);
    }

    public DurecSwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DurecSwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View contentView = inflater.inflate(R.layout.durec_switch_btn_layout, null);
        track = contentView.findViewById(R.id.durec_switch_track);
        thumb = contentView.findViewById(R.id.durec_switch_thumb);
        thumb.setOnClickListener(this);
        setOnClickListener(this);
        addView(contentView);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // For example, a frame 100 px wide with a 40 px thumb gives a travel of 60, so the checked
        // thumb sits at translationX 60.
        thumbTravel = getWidth() - thumb.getWidth();
        // Only the checked state needs reapplying here, because unchecked means translationX 0,
        // which is already the default.
        if (thumbTravel != 0 && checked) {
            animateThumb(checked);
        }
    }

    public void setOnCheckedChangeListener(CheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // A single-value ObjectAnimator starts from the current translation, so cancelling lets a
        // quick second tap reverse from mid-slide.
        if (animator != null && animator.isStarted()) {
            animator.cancel();
        }
        animateThumb(!checked);
        if (listener != null) {
            // The listener gets the new state as !checked, because the field is only flipped on
            // the next line.
            listener.onCheckedChanged(!checked);
        }
        checked = !checked;
    }

    public void setChecked(boolean checked) {
        // Unlike a tap, this does not notify the listener; before layout it only stores the value,
        // which onLayout applies later.
        animateThumb(checked);
        this.checked = checked;
    }

    private void animateThumb(boolean checked) {
        if (thumbTravel != 0) {
            float endX = checked ? thumbTravel : 0;
            animator = ObjectAnimator.ofFloat(thumb, TRANSLATION_X, endX);
            animator.setDuration(250);
            // Each animation gets its own listener carrying its target state, so the drawables
            // match the direction of that slide.
            animator.addListener(new SwitchAnimationListener(this, checked));
            animator.start();
        }
    }
}
