/*
 * A FrameLayout that positions guidance views absolutely through gravity and margins, centring
 * each view vertically on a given y.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.guidance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.R;

public class GuidanceLayout extends FrameLayout {
    public GuidanceLayout(Context context) {
        super(context);
    }

    public GuidanceLayout addGuidanceView(View view, int gravity, int leftMargin, int centerY, int width, int height) {
        view.measure(width, height);
        // Any existing params must be FrameLayout.LayoutParams; views inflated without a parent
        // have none, so new params are created.
        LayoutParams layoutParams = (LayoutParams) view.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(width, height);
        }
        layoutParams.gravity = gravity;
        layoutParams.leftMargin = leftMargin;
        // Centres the view on centerY; for example, centerY 500 and a measured height of 60 give a
        // top margin of 470.
        layoutParams.topMargin = centerY - (view.getMeasuredHeight() / 2);
        super.addView(view, layoutParams);
        return this;
    }

    public GuidanceLayout addGuidanceText(String text, int gravity, int leftMargin, int centerY, int width, int height) {
        // Inflated with a null root, so the view carries no layout params until addGuidanceView
        // creates them.
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.durec_cover_guidance_text_view, null);
        textView.setText(text);
        return addGuidanceView(textView, gravity, leftMargin, centerY, width, height);
    }
}
