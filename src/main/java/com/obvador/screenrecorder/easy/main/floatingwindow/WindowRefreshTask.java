package com.obvador.screenrecorder.easy.main.floatingwindow;

/**
 * Runnable form of updateMenuAngles(), so it can be posted or delayed.
 */
class WindowRefreshTask implements Runnable {
   final FloatingWindowManager owner;

   WindowRefreshTask(FloatingWindowManager manager) {
      this.owner = manager;
   }

   public void run() {
      this.owner.updateMenuAngles();
   }
}
