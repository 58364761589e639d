/*
 * Builds its two children in code instead of inflating a layout: a vertical, centered LinearLayout
 * with an ImageView and a centered TextView, both wrap content. The icon is added first, so it
 * sits above the text. setIcon and setMessage fill the children from resource ids.
 */
package com.obvador.screenrecorder.easy.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Empty-state view of the lists: an icon above a message.
 */
public class DuEmptyView extends LinearLayout {

    private ImageView iconView;

    private TextView messageView;

    public DuEmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        iconView = new ImageView(context);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(messageView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIcon(int drawableRes) {
        iconView.setImageResource(drawableRes);
    }

    public void setMessage(int textRes) {
        messageView.setText(textRes);
    }
}
