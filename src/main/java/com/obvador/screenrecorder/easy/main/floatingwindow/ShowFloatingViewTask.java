package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.view.View;

class ShowFloatingViewTask implements Runnable {
   final FloatingServiceConnection outer;

   ShowFloatingViewTask(FloatingServiceConnection connection) {
      this.outer = connection;
   }

   public void run() {
      this.outer.owner.reportRecordShow();
      this.outer.owner.actionMenu.setClosed(false);
      // The view appears only after the 200 ms delay posted on connection.
      this.outer.owner.centerView.setVisibility(View.VISIBLE);
   }
}
