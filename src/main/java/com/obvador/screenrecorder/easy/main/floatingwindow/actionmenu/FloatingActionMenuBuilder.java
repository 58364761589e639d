/*
 * Collects the settings and items for a FloatingActionMenu and builds it. Defaults are radius 200
 * and a quarter arc from 0° to 90°; the radius has no setter here. build always passes a null
 * animator, so DefaultMenuAnimator is used. The center resolver must be set before the menu opens,
 * since every open reads it.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.actionmenu;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class FloatingActionMenuBuilder {
    private final Context context;
    private int startAngle;
    private int endAngle;
    private int radius;
    private List items;
    private MenuStateListener stateListener;
    private CenterPointResolver centerResolver;

    public FloatingActionMenuBuilder(Context context) {
        this.context = context;
        this.items = new ArrayList();
        this.radius = 200;
        this.startAngle = 0;
        this.endAngle = 90;
    }

    public FloatingActionMenuBuilder setStartAngle(int startAngle) {
        this.startAngle = startAngle;
        return this;
    }

    public FloatingActionMenuBuilder setEndAngle(int endAngle) {
        this.endAngle = endAngle;
        return this;
    }

    /**
     * Width and height must be non-zero, or build throws.
     */
    public FloatingActionMenuBuilder addItem(View view, int width, int height) {
        this.items.add(new SubActionItem(view, width, height));
        return this;
    }

    public FloatingActionMenuBuilder setStateListener(MenuStateListener menuStateListener) {
        this.stateListener = menuStateListener;
        return this;
    }

    public FloatingActionMenuBuilder setCenterResolver(CenterPointResolver centerResolver) {
        this.centerResolver = centerResolver;
        return this;
    }

    public FloatingActionMenu build() {
        return new FloatingActionMenu(this.context, this.centerResolver, this.startAngle, this.endAngle, this.radius, this.items, null, this.stateListener);
    }
}
