/*
 * Small view holding a red dot and a white dot inflated from a layout. Making it visible starts an
 * endless pulse of the red dot's alpha, and any other visibility cancels it.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.center;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.obvador.screenrecorder.easy.R;

public class LittleFloatingView extends FrameLayout {
    View redDot;
    private View rootView;
    private View whiteDot;
    private ValueAnimator pulseAnimator;

    public LittleFloatingView(Context context) {
        super(context);
        initViews();
    }

    public LittleFloatingView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        initViews();
    }

    private void initViews() {
        // Inflated without attaching, so the root is added exactly once by the explicit addView.
        rootView = LayoutInflater.from(getContext()).inflate(R.layout.durec_float_little_view, this, false);
        redDot = rootView.findViewById(R.id.durec_float_little_view_dot_red);
        whiteDot = rootView.findViewById(R.id.durec_float_little_view_dot_white);
        addView(rootView);
    }

    public void cancelAnimation() {
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
        }
    }


    /**
     * Any earlier animator is cancelled first, so only one pulse runs. Alpha goes from 1.0 to 0.2
     * in 800 ms, then back in reverse, repeating without end.
     */
    public void startPulse() {
        cancelAnimation();
        pulseAnimator = ValueAnimator.ofFloat(1.0F, 0.2F);
        pulseAnimator.setDuration(800L);
        pulseAnimator.addUpdateListener(new AlphaUpdateListener(this));
        pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        pulseAnimator.start();
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // Every VISIBLE call restarts the pulse from 1.0, even when the view was already visible.
        if (visibility == View.VISIBLE) {
            startPulse();
        } else {
            cancelAnimation();
        }
    }
}
