/*
 * Applies each animated Integer as the card window's y coordinate and refreshes, so the window
 * follows the animation.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.animation.ValueAnimator;

class YPositionAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
   final DraggableCardView outer;

   YPositionAnimatorListener(DraggableCardView cardView) {
      this.outer = cardView;
   }

   public void onAnimationUpdate(ValueAnimator animator) {
      this.outer.windowParams.y = ((Integer)animator.getAnimatedValue()).intValue();
      this.outer.refresh();
   }
}
