package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class PendingActionAnimatorListener extends AnimatorListenerAdapter {
   final WindowDragListener outer;

   PendingActionAnimatorListener(WindowDragListener dragListener) {
      this.outer = dragListener;
   }

   public void onAnimationEnd(Animator animator) {
      super.onAnimationEnd(animator);
      // The queued action runs at most once because it is cleared after running; animationFinished is
      // set even when nothing was queued.
      if(this.outer.pendingAction != null) {
         this.outer.pendingAction.run();
         this.outer.pendingAction = null;
      }

      this.outer.animationFinished = true;
   }
}
