package com.obvador.screenrecorder.easy.main.floatingwindow.actionmenu.button;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Builds MenuButtons. One builder may serve several buttons: each build() gives the button its own
 * copy of the background and of the layout params, so no state is shared between buttons.
 */
public class MenuButtonBuilder {
    private final Context context;
    private Drawable background;
    private FrameLayout.LayoutParams layoutParams;
    private View contentView;
    private FrameLayout.LayoutParams contentParams;

    public MenuButtonBuilder(Context context) {
        this.context = context;
    }

    public MenuButtonBuilder setBackground(Drawable background) {
        this.background = background;
        return this;
    }

    public MenuButtonBuilder setLayoutParams(FrameLayout.LayoutParams params) {
        this.layoutParams = params;
        return this;
    }

    public MenuButtonBuilder setContentView(View view, FrameLayout.LayoutParams params) {
        this.contentView = view;
        this.contentParams = params;
        return this;
    }

    public MenuButton build() {
        MenuButton button = new MenuButton(context);
        button.setBackground(background.getConstantState().newDrawable().mutate());
        button.setLayoutParams(new FrameLayout.LayoutParams(layoutParams));
        contentView.setDuplicateParentStateEnabled(true);
        button.addView(contentView, new FrameLayout.LayoutParams(contentParams));
        return button;
    }
}
