/*
 * Moves the center view to each animated Point while a window move animation runs.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.animation.ValueAnimator;
import android.graphics.Point;

class WindowMoveAnimationListener implements ValueAnimator.AnimatorUpdateListener {
   final WindowDragListener outer;

   WindowMoveAnimationListener(WindowDragListener dragListener) {
      this.outer = dragListener;
   }

   public void onAnimationUpdate(ValueAnimator animator) {
      Point position = (Point)animator.getAnimatedValue();
      // Updates are dropped while the manager has no record service.
      if(this.outer.manager.recordService != null) {
         this.outer.manager.centerView.moveTo(position.x, position.y);
      }

   }
}
