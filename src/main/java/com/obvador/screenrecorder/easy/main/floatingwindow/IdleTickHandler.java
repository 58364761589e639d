/*
 * Drives the idle controller: message 1 runs checkIdle, and after any handled message the handler
 * queues another message 1 one second later.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class IdleTickHandler extends Handler {
   final IdleFadeController controller;
   final FloatingWindowManager owner;

   IdleTickHandler(IdleFadeController controller, Looper looper, FloatingWindowManager manager) {
      super(looper);
      this.controller = controller;
      this.owner = manager;
   }

   public void handleMessage(Message message) {
      if(message.what == 1) {
         this.controller.checkIdle();
      }

      // This repost keeps the loop alive until stop removes the pending message.
      this.sendEmptyMessageDelayed(1, 1000L);
   }
}
