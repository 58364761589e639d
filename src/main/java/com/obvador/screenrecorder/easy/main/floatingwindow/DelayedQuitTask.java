package com.obvador.screenrecorder.easy.main.floatingwindow;

/**
 * Runnable that calls the manager's quit() when it fires.
 */
class DelayedQuitTask implements Runnable {
   final WindowDragListener outer;

   DelayedQuitTask(WindowDragListener dragListener) {
      this.outer = dragListener;
   }

   public void run() {
      this.outer.manager.quit();
   }
}
