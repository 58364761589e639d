/*
 * Shows a group of item views spread along a circular arc around a center view, inside an overlay
 * window of its own. Each open runs prepareLayout: it takes the anchor from the
 * CenterPointResolver, writes each SubActionItem's offsets along the arc, and sizes the window to
 * cover the items and the center view. The open or close is then handed to the MenuAnimator or
 * done at once. The animator reports phases through MenuStateBridge into the notify methods, which
 * keep the MenuState and pass it to the optional MenuStateListener. showWindow adds a 1×1
 * invisible window; a close shrinks it back to 1×1, and only hideWindow removes it.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.actionmenu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.RectF;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.obvador.screenrecorder.easy.main.floatingwindow.FloatingWindowUtils;
import com.obvador.screenrecorder.easy.main.floatingwindow.actionmenu.animation.DefaultMenuAnimator;
import com.obvador.screenrecorder.easy.main.floatingwindow.actionmenu.animation.MenuAnimator;
import com.obvador.screenrecorder.easy.utils.Logger;

import java.util.Iterator;
import java.util.List;

public class FloatingActionMenu extends FrameLayout {
    public static boolean DEBUG_MODE = false;
    private final MenuAnimator animator;
    private final WindowManager windowManager;
    private CenterPointResolver centerResolver;
    private int startAngle;
    private int endAngle;
    private int radius;
    /**
     * SubActionItem list that the animator also receives; computeItemPositions rewrites each
     * item's offsets on every open.
     */
    private List items;
    /**
     * Center point captured at the start of each open; items collapse onto it, and the animator
     * gets it for both open and close.
     */
    private Point anchor;
    private MenuState state = MenuState.CLOSED;
    private MenuStateListener stateListener;

    public FloatingActionMenu(Context context, CenterPointResolver centerResolver, int startAngle, int endAngle, int radius, List items, MenuAnimator menuAnimator, MenuStateListener menuStateListener) {
        super(context);
        this.centerResolver = centerResolver;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.radius = radius;
        this.items = items;
        this.stateListener = menuStateListener;
        // Positions and window bounds come from these declared sizes, not from measuring. An item
        // with zero width or height therefore makes the constructor throw.
        Iterator it = items.iterator();
        while (it.hasNext()) {
            SubActionItem subActionItem = (SubActionItem) it.next();
            if (subActionItem.width == 0 || subActionItem.height == 0) {
                throw new RuntimeException("Sub action views cannot be added without definite width and height.");
            }
        }
        // The builder always passes null here, so menus it builds use DefaultMenuAnimator.
        if (menuAnimator == null) {
            menuAnimator = new DefaultMenuAnimator();
        }
        this.animator = menuAnimator;
        // Routes the animator's phase callbacks into the notify methods, which are the only places
        // the state changes.
        this.animator.setMenuStateListener(new MenuStateBridge(this));
        this.windowManager = (WindowManager) getContext().getSystemService("window");
        if (DEBUG_MODE) {
            setBackgroundColor(Color.BLUE);
        }
    }

    private MenuState getState() {
        return this.state;
    }

    /**
     * Does nothing when already OPENED; otherwise the layout and window are recomputed on every
     * call. With animation, items are first stacked on the anchor so the animator starts them from
     * the center, and nothing starts while another animation runs. Without animation, items go
     * straight to their offsets and notifyOpened marks the menu open.
     */
    public void setOpen(boolean animate) {
        if (!isOpened()) {
            prepareLayout();
            if (animate) {
                if (!(isOpening() || isClosing())) {
                    collapseItemsToAnchor();
                    this.animator.animateOpen(anchor, this.items);
                }
            } else {
                layoutItemsAtOffsets();
                notifyOpened();
            }
        }
    }

    /**
     * Centers each item on the anchor in window-local coordinates: anchor minus window origin
     * minus half the item size. With the anchor at (500, 800), the window at (300, 600) and a
     * 100×100 item, the margins are (150, 150).
     */
    private void collapseItemsToAnchor() {
        removeAllViews();
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        for (int i = 0; i < this.items.size(); i++) {
            LayoutParams frameParams = new LayoutParams(((SubActionItem) this.items.get(i)).width, ((SubActionItem) this.items.get(i)).height, Gravity.TOP | Gravity.LEFT);
            frameParams.setMargins((this.anchor.x - layoutParams.x) - (((SubActionItem) this.items.get(i)).width / 2), (this.anchor.y - layoutParams.y) - (((SubActionItem) this.items.get(i)).height / 2), 0, 0);
            addItemView(((SubActionItem) this.items.get(i)).view, frameParams);
        }
    }

    /**
     * Turns each item's screen offset into a margin inside the window by subtracting the window
     * origin. For example, offset (450, 700) in a window at (300, 600) gives margins (150, 100).
     */
    private void layoutItemsAtOffsets() {
        removeAllViews();
        WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) getLayoutParams();
        for (int i = 0; i < this.items.size(); i++) {
            LayoutParams frameParams = new LayoutParams(((SubActionItem) this.items.get(i)).width, ((SubActionItem) this.items.get(i)).height, Gravity.TOP | Gravity.LEFT);
            frameParams.setMargins(((SubActionItem) this.items.get(i)).offsetX - layoutParams.x, ((SubActionItem) this.items.get(i)).offsetY - layoutParams.y, 0, 0);
            ((SubActionItem) this.items.get(i)).view.setLayoutParams(frameParams);
            addItemView(((SubActionItem) this.items.get(i)).view, frameParams);
        }
    }

    /**
     * Does nothing when already CLOSED. An animated close starts only when no animation is
     * running. Without animation, the window is shrunk and notifyClosed sets CLOSED directly.
     */
    public void setClosed(boolean animate) {
        if (!isClosed()) {
            if (animate) {
                if (!(isOpening() || isClosing())) {
                    this.animator.animateClose(anchor, this.items);
                }
            } else {
                shrinkWindow();
                notifyClosed();
            }
        }
    }

    /**
     * Moves the window origin onto the center point. Without layout params the call is logged and
     * skipped, and a failing updateViewLayout is logged rather than thrown.
     */
    public void updatePosition() {
        Point center = this.centerResolver.getCenterPoint();
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) this.getLayoutParams();
        if (params == null) {
            Logger.d("FloatingActionMenu", "You need call init() before this");
            return;
        }
        params.x = center.x;
        params.y = center.y;
        try {
            this.windowManager.updateViewLayout(this, params);
        } catch (Exception e) {
            Logger.w("FloatingActionMenu", "update view position failed: " + e.getMessage());
        }
    }

    public void setRadius(int radius) {
        this.radius = radius;
    }

    public int getRadius() {
        return this.radius;
    }

    public void setStartAngle(int startAngle) {
        this.startAngle = startAngle;
    }

    public void setEndAngle(int endAngle) {
        this.endAngle = endAngle;
    }

    /**
     * Attaches the menu as a 1×1 invisible window at (x, y), so later opens only update it. A
     * failing addView is logged, not thrown.
     */
    public void showWindow(int x, int y) {
        setVisibility(View.INVISIBLE);
        WindowManager.LayoutParams params = getDefaultSystemWindowParams();
        params.height = 1;
        params.width = 1;
        params.x = x;
        params.y = y;
        try {
            this.windowManager.addView(this, params);
        } catch (Exception e) {
            Logger.e("FloatingActionMenu", "init failed:" + e.getMessage());
            Logger.e("FloatingActionMenu", "every init need release");
        }
    }

    public void hideWindow() {
        try {
            this.windowManager.removeView(this);

        } catch (Exception e) {
            Logger.e("FloatingActionMenu", "release the window failed:" + e.getMessage());
        }
    }

    /**
     * Order matters: positions are computed around the fresh anchor, and the window bounds are
     * then computed from those positions.
     */
    private void prepareLayout() {
        this.anchor = this.centerResolver.getCenterPoint();
        computeItemPositions();
        addOrUpdateWindow();
    }

    private int getHideViewGravity() {
        return 0;
    }

    /**
     * Detaching the view first lets the same view be added again; any error from that removal is
     * ignored.
     */
    private void addItemView(View view, ViewGroup.LayoutParams layoutParams) {
        try {
            removeView(view);
        } catch (Exception e) {
        }
        addView(view, layoutParams);
    }

    /**
     * A null parent means the menu is not attached yet, so it is added; otherwise its window is
     * resized and moved. Unlike showWindow, errors here reach the caller.
     */
    private void addOrUpdateWindow() {
        WindowManager.LayoutParams windowParams = computeWindowParams();
        if (getParent() == null) {
            this.windowManager.addView(this, windowParams);
        } else {
            this.windowManager.updateViewLayout(this, windowParams);
            Logger.e("FloatingActionMenu", "悬浮菜单已经添加到 Window 上");
        }
    }

    /**
     * Keeps the window attached but 1×1. Any exception, including one from missing layout params,
     * is logged.
     */
    private void shrinkWindow() {
        try {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) getLayoutParams();
            params.height = 1;
            params.width = 1;
            this.windowManager.updateViewLayout(this, params);
        } catch (Exception e) {
            Logger.e("FloatingActionMenu", "update view layout failed：" + e.getMessage());
        }
    }

    /**
     * Forwards the flag to every item view only; super is not called, so the menu's own enabled
     * state is left unchanged.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (this.items != null) {
            Iterator it = this.items.iterator();
            while (it.hasNext()) {
                ((SubActionItem) it.next()).view.setEnabled(enabled);
            }
        }
    }

    // Window bounds covering every item and the center view
    private WindowManager.LayoutParams computeWindowParams() {
        WindowManager.LayoutParams defaultSystemWindowParams = getDefaultSystemWindowParams();
        int maxBottom = 0;
        // Minima start at 9999 and maxima at 0, so the first item sets all four unless its
        // coordinates exceed 9999.
        int minY = 9999;
        int maxRight = 0;
        int minX = 9999;
        for (int i = 0; i < this.items.size(); i++) {
            int itemX = ((SubActionItem) this.items.get(i)).offsetX;
            int itemY = ((SubActionItem) this.items.get(i)).offsetY;
            if (itemX < minX) {
                minX = itemX;
            }
            if (itemY < minY) {
                minY = itemY;
            }
            if (((SubActionItem) this.items.get(i)).width + itemX > maxRight) {
                maxRight = ((SubActionItem) this.items.get(i)).width + itemX;
            }
            if (((SubActionItem) this.items.get(i)).height + itemY > maxBottom) {
                maxBottom = ((SubActionItem) this.items.get(i)).height + itemY;
            }
        }
        // The center view's window params join the bounds. Items of 80×80 at (100, 200) and (300,
        // 150) give minX 100, minY 150, right 380 and bottom 280. A 120×120 center at (250, 300)
        // raises bottom to 420, so the window is 280×270 at (100, 150).
        WindowManager.LayoutParams centerParams = this.centerResolver.getLayoutParams();
        int x = centerParams.x;
        int y = centerParams.y;
        if (x < minX) {
            minX = x;
        }
        if (y < minY) {
            minY = y;
        }
        int right = centerParams.width + x > maxRight ? centerParams.width + x : maxRight;
        int bottom = centerParams.height + y > maxBottom ? y + centerParams.height : maxBottom;
        defaultSystemWindowParams.width = right - minX;
        defaultSystemWindowParams.height = bottom - minY;
        defaultSystemWindowParams.x = minX;
        defaultSystemWindowParams.y = minY;
        return defaultSystemWindowParams;
    }

    /**
     * Lays the items on an arc of the given radius around the anchor, starting at startAngle and
     * sweeping endAngle − startAngle degrees. 0° is at three o'clock, and positive angles run
     * clockwise on screen. Items are spaced evenly by arc length, and each offset is its point
     * minus half the item size.
     */
    private void computeItemPositions() {
        RectF rectF = new RectF((float) (this.anchor.x - this.radius), (float) (this.anchor.y - this.radius), (float) (this.anchor.x + this.radius), (float) (this.anchor.y + this.radius));
        Path path = new Path();
        path.addArc(rectF, (float) this.startAngle, (float) (this.endAngle - this.startAngle));
        PathMeasure pathMeasure = new PathMeasure(path, false);
        // An open arc with two or more items gets size − 1 gaps, so the first and last items sit
        // on the two ends. A full circle gets size gaps, so the last item does not land on the
        // first. With 0° to 90°, radius 200, anchor (500, 500) and three 80×80 items, the points
        // are about (700, 500), (641, 641) and (500, 700).
        int size = Math.abs(this.endAngle - this.startAngle) < 360 && this.items.size() > 1 ? this.items.size() - 1 : this.items.size();
        for (int i = 0; i < this.items.size(); i++) {
            float[] position = new float[]{0.0f, 0.0f};
            pathMeasure.getPosTan((((float) i) * pathMeasure.getLength()) / ((float) size), position, null);
            ((SubActionItem) this.items.get(i)).offsetX = ((int) position[0]) - (((SubActionItem) this.items.get(i)).width / 2);
            ((SubActionItem) this.items.get(i)).offsetY = ((int) position[1]) - (((SubActionItem) this.items.get(i)).height / 2);
        }
    }

    /**
     * Base overlay params: a wrap-content toast-type window that takes no focus and lets touches
     * outside it reach the windows behind. Top-left gravity makes x and y offsets from the
     * screen's top-left corner. The later format line replaces TRANSLUCENT with RGBA_8888.
     */
    private static WindowManager.LayoutParams getDefaultSystemWindowParams() {
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        windowParams.format = PixelFormat.RGBA_8888;
        windowParams.gravity = Gravity.TOP | Gravity.LEFT;
        FloatingWindowUtils.disableMoveAnimation(windowParams);
        return windowParams;
    }

    public boolean isOpening() {
        return this.state == MenuState.OPENING;
    }

    public boolean isOpened() {
        return this.state == MenuState.OPENED;
    }

    public boolean isClosing() {
        return this.state == MenuState.CLOSING;
    }

    public boolean isClosed() {
        return this.state == MenuState.CLOSED;
    }

    public boolean isAnimating() {
        return isClosing() || isOpening();
    }

    final void notifyOpening() {
        this.state = MenuState.OPENING;
        if (this.stateListener != null) {
            this.stateListener.onOpening();
        }
    }

    final void notifyOpened() {
        // showWindow left the menu invisible; the animator shows it as it opens, and this covers
        // an open without animation.
        setVisibility(View.VISIBLE);
        this.state = MenuState.OPENED;
        // Places the items at their final offsets, replacing whatever positions the animation
        // left.
        layoutItemsAtOffsets();
        if (this.stateListener != null) {
            this.stateListener.onOpened();
        }
    }

    final void notifyClosing() {
        this.state = MenuState.CLOSING;
        if (this.stateListener != null) {
            this.stateListener.onClosing();
        }
    }

    final void notifyClosed() {
        this.state = MenuState.CLOSED;
        shrinkWindow();
        if (this.stateListener != null) {
            this.stateListener.onClosed();
        }
    }
}
