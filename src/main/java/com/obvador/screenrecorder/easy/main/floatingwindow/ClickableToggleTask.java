/*
 * Runnable that makes the manager's center view clickable when built with true; built with false
 * it does nothing, so it never disables clicks.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

class ClickableToggleTask implements Runnable {
   final boolean clickable;
   final FloatingWindowManager owner;

   ClickableToggleTask(FloatingWindowManager manager, boolean clickable) {
      this.owner = manager;
      this.clickable = clickable;
   }

   public void run() {
      if(this.clickable) {
         this.owner.centerView.setClickable(true);
      }

   }
}
