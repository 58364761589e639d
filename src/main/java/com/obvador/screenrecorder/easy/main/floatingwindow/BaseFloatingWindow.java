/*
 * Shows a transparent card view as an overlay window through the system WindowManager, tracking
 * whether it is currently attached so each call picks between adding, updating and removing it.
 * The position and size setters only change the shared layout params; the change reaches the
 * screen at the next moveTo, show or refresh. moveTo clamps the position to the screen before
 * applying it. Subclasses provide the content through createContentView, which runs during
 * construction.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.support.v7.widget.CardView;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import com.obvador.screenrecorder.easy.utils.Logger;

public abstract class BaseFloatingWindow extends CardView {

    protected WindowManager.LayoutParams windowParams;
    private final WindowManager windowManager;
    protected View contentView;
    /**
     * True only after a successful addView; decides whether later calls add or update the window.
     */
    private boolean showing = false;

    private int spaceWidth = 0;

    public BaseFloatingWindow(Context context) {
        super(context);
        setCardBackgroundColor(getResources().getColor(android.R.color.transparent));
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        windowParams = getDefaultWindowParams();
        // Runs before subclass field initializers, so implementations must not rely on their own
        // fields.
        contentView = createContentView();
    }

    public int getWindowX() {
        return windowParams.x;
    }

    public int getWindowY() {
        return windowParams.y;
    }

    public void setWindowX(int x) {
        windowParams.x = x;
    }

    public void setWindowY(int y) {
        windowParams.y = y;
    }

    public void setWindowWidth(int width) {
        windowParams.width = width;
    }

    public void setWindowHeight(int height) {
        windowParams.height = height;
    }

    /**
     * Also adds the window when it is not attached, so this can serve as the first display.
     */
    public void moveTo(int x, int y) {
        // Keep the window inside the screen, leaving spaceWidth as a margin on every side
        windowParams.x = Math.min(FloatingWindowUtils.getScreenWidth(getContext()) - spaceWidth - getWidth(), Math.max(spaceWidth, x));
        windowParams.y = Math.min(FloatingWindowUtils.getScreenHeight(getContext()) - spaceWidth - getHeight(), Math.max(spaceWidth, y));

        Logger.debug("FloatingWindow", "the window isShowing: " + showing);
        if (showing) {
            try {
                windowManager.updateViewLayout(this, windowParams);
            } catch (Exception e) {
                Logger.warn("FloatingWindow", "window update position failed: " + e.getMessage());
            }
        } else {
            try {
                windowManager.addView(this, windowParams);
                showing = true;
            } catch (Exception e) {
                Logger.debug("FloatingWindow", "window add failed: " + e.getMessage());
            }
        }
    }

    public void setSpaceWidth(int spaceWidth) {
        this.spaceWidth = spaceWidth;
    }

    public int getSpaceWidth() {
        return spaceWidth;
    }

    public void show() {
        Logger.debug("FloatingWindow", "the window isShowing: " + showing);
        if (!showing) {
            // Unlike moveTo, exceptions from the WindowManager propagate to the caller.
            windowManager.addView(this, windowParams);
            showing = true;
        } else {
            windowManager.updateViewLayout(this, windowParams);
        }
    }

    public void refresh() {
        if (showing) {
            invalidate();
            try {
                windowManager.updateViewLayout(this, windowParams);
            } catch (Exception e) {
                Logger.error("FloatingWindow", "refresh failed: " + e.getMessage());
            }
        }
    }

    public void hide() {
        Logger.debug("FloatingWindow", "the window isShowing: " + showing);
        if (showing) {
            try {
                windowManager.removeViewImmediate(this);
            } catch (Exception e) {
                Logger.error("FloatingWindow", "removeView error: " + e.getMessage());
            }
            // Cleared even when removal throws, so a later show adds the window again.
            showing = false;
        }
    }

    public boolean isShowing() {
        return showing;
    }

    public WindowManager.LayoutParams getWindowParams() {
        // Returns the live params object, so edits take effect on the next update.
        return windowParams;
    }

    protected abstract View createContentView();

    private WindowManager.LayoutParams getDefaultWindowParams() {
        int width = 200;
        int height = 200;

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                width, height,
                WindowManager.LayoutParams.TYPE_TOAST,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);

        // Overrides the TRANSLUCENT format passed to the constructor.
        params.format = PixelFormat.RGBA_8888;
        // Top-left gravity makes x and y pixel offsets from the screen's top-left corner, matching
        // the clamping in moveTo.
        params.gravity = (Gravity.TOP | Gravity.LEFT);
        params.windowAnimations = 0;
        return params;
    }
}
