/*
 * Applies each animated Integer as the card window's x coordinate and refreshes, so the window
 * follows the animation.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.animation.ValueAnimator;

class XPositionAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
   final DraggableCardView outer;

   XPositionAnimatorListener(DraggableCardView cardView) {
      this.outer = cardView;
   }

   public void onAnimationUpdate(ValueAnimator animator) {
      this.outer.windowParams.x = ((Integer)animator.getAnimatedValue()).intValue();
      this.outer.refresh();
   }
}
