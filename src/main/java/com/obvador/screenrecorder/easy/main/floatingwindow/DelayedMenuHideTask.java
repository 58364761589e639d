package com.obvador.screenrecorder.easy.main.floatingwindow;

/**
 * Runnable that calls the manager's quit() when it fires.
 */
class DelayedMenuHideTask implements Runnable {
   final WindowDragListener outer;

   DelayedMenuHideTask(WindowDragListener dragListener) {
      this.outer = dragListener;
   }

   public void run() {
      this.outer.manager.quit();
   }
}
