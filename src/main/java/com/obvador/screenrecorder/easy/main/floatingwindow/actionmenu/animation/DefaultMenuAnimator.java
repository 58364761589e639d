package com.obvador.screenrecorder.easy.main.floatingwindow.actionmenu.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.graphics.Point;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.obvador.screenrecorder.easy.main.floatingwindow.actionmenu.MenuStateListener;
import com.obvador.screenrecorder.easy.main.floatingwindow.actionmenu.SubActionItem;

import java.util.List;

/**
 * Fans the items out from the anchor to their offsets (fading in), and back (fading out). The
 * items start where the menu laid them: on the anchor for opening, on their offsets for closing.
 * At the end the translation and alpha are reset, because the menu then lays the items out itself.
 */
public class DefaultMenuAnimator implements MenuAnimator {
    private static final long DURATION = 300L;
    private MenuStateListener listener;

    @Override
    public void setMenuStateListener(MenuStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void animateOpen(Point anchor, List items) {
        listener.onOpening();
        // The menu window was added invisible; the items must show while they move out.
        if (!items.isEmpty()) {
            View parent = (View) ((SubActionItem) items.get(0)).view.getParent();
            if (parent != null) {
                parent.setVisibility(View.VISIBLE);
            }
        }
        animate(anchor, items, true);
    }

    @Override
    public void animateClose(Point anchor, List items) {
        listener.onClosing();
        animate(anchor, items, false);
    }

    private void animate(Point anchor, List items, boolean open) {
        ValueAnimator animator = open ? ValueAnimator.ofFloat(0f, 1f) : ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ItemMoveListener(anchor, items, open));
        animator.addListener(new EndListener(items, open));
        animator.start();
    }

    /**
     * Fraction 0 is the anchor and 1 the item's offset. Opening items sit on the anchor, so they
     * move by the full distance; closing items sit on their offsets, so they move back from there.
     */
    private static class ItemMoveListener implements ValueAnimator.AnimatorUpdateListener {
        private final Point anchor;
        private final List items;
        private final boolean open;

        ItemMoveListener(Point anchor, List items, boolean open) {
            this.anchor = anchor;
            this.items = items;
            this.open = open;
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            float fraction = (Float) animation.getAnimatedValue();
            for (Object o : items) {
                SubActionItem item = (SubActionItem) o;
                float dx = item.offsetX + item.width / 2 - anchor.x;
                float dy = item.offsetY + item.height / 2 - anchor.y;
                float shift = open ? fraction : fraction - 1f;
                item.view.setTranslationX(dx * shift);
                item.view.setTranslationY(dy * shift);
                item.view.setAlpha(item.alpha * fraction);
            }
        }
    }

    private class EndListener extends AnimatorListenerAdapter {
        private final List items;
        private final boolean open;

        EndListener(List items, boolean open) {
            this.items = items;
            this.open = open;
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            for (Object o : items) {
                SubActionItem item = (SubActionItem) o;
                item.view.setTranslationX(0f);
                item.view.setTranslationY(0f);
                item.view.setAlpha(item.alpha);
            }
            if (open) {
                listener.onOpened();
            } else {
                listener.onClosed();
            }
        }
    }
}
