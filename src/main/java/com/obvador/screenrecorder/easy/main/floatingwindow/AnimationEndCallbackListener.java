/*
 * Re-enables clicks on the card view when an animation ends, then runs the optional completion
 * callback, so callers can chain work after the animation and taps are accepted again first.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class AnimationEndCallbackListener extends AnimatorListenerAdapter {
   final SimpleCallback callback;
   final DraggableCardView outer;

   AnimationEndCallbackListener(DraggableCardView cardView, SimpleCallback callback) {
      this.outer = cardView;
      this.callback = callback;
   }

   public void onAnimationEnd(Animator animator) {
      super.onAnimationEnd(animator);
      this.outer.setClickable(true);
      // A null callback is allowed; the view becomes clickable either way.
      if(this.callback != null) {
         this.callback.onComplete();
      }

   }
}
