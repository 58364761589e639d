/*
 * Restores clickability of the card view when its animation ends and then fires the optional
 * completion callback, letting a caller run work after the animation finishes.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class FadeEndAnimatorListener extends AnimatorListenerAdapter {
   final SimpleCallback callback;
   final DraggableCardView outer;

   FadeEndAnimatorListener(DraggableCardView cardView, SimpleCallback callback) {
      this.outer = cardView;
      this.callback = callback;
   }

   public void onAnimationEnd(Animator animator) {
      super.onAnimationEnd(animator);
      this.outer.setClickable(true);
      // The callback may be null; clickability is restored regardless.
      if(this.callback != null) {
         this.callback.onComplete();
      }

   }
}
