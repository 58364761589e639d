/*
 * Fades the floating center view after inactivity. A handler ticks every second and calls
 * checkIdle, which compares the time since the last interaction with the view's current state. An
 * open menu is closed and faded after 5 s, and an opaque view is faded after 5 s. A faded view is
 * restored after 3 s, but only while no service is bound or a recording is running. resetIdleTimer
 * restarts the timing and stop ends the ticks.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

class IdleFadeController {
   private Handler handler;
   /**
    * Stays -1 only until the constructor's resetIdleTimer stamps the current time.
    */
   private long lastInteractionTime = -1L;
   final FloatingWindowManager owner;

   IdleFadeController(FloatingWindowManager manager) {
      this.owner = manager;
      // The handler uses the constructing thread's looper, so the controller must be created on a
      // thread that has one.
      this.handler = new IdleTickHandler(this, Looper.myLooper(), manager);
      this.resetIdleTimer();
   }

   private boolean isAtEdge() {
      return this.owner.centerView.isHalfShown();
   }

   private boolean isIdleFor(long duration) {
      // The comparison is strict: last at 10000 and now 15001 gives 5001 > 5000, which counts as
      // idle.
      return System.currentTimeMillis() - this.lastInteractionTime > duration;
   }

   void checkIdle() {
      if(this.currentState() == 0) {
         if(this.isIdleFor(5000L)) {
            this.owner.actionMenu.setClosed(true);
            this.setFaded(true);
            // Restamping the time makes the next action wait a further full period.
            this.lastInteractionTime = System.currentTimeMillis();
         }
      } else if(this.currentState() == 1) {
         if(this.isIdleFor(5000L)) {
            this.setFaded(true);
            this.lastInteractionTime = System.currentTimeMillis();
         }
      } else if((this.owner.recordService == null || this.owner.recordService.isRecording()) && this.currentState() == 2 && this.isIdleFor(3000L)) {
         this.setFaded(false);
         this.owner.showCenterHalfIfNeeded();
         this.lastInteractionTime = System.currentTimeMillis();
      }

   }

   // 0: menu expanded, 1: opaque, 2: faded, 3: hidden at edge, 4: hidden
   private int currentState() {
      byte state;
      if(this.owner.actionMenu.isOpened()) {
         state = 0;
      } else if(this.owner.centerView.getVisibility() == View.INVISIBLE) {
         if(this.isAtEdge()) {
            state = 3;
         } else {
            state = 4;
         }
      } else if(this.owner.centerView.getAlpha() == 1.0F) {
         state = 1;
      } else if(this.owner.centerView.getAlpha() == 0.5F) {
         state = 2;
      } else {
         state = 1;
      }

      return state;
   }

   void setFaded(boolean faded) {
      if(faded) {
         // The fade lasts 300 ms, so currentState reports 2 only once the alpha reaches 0.5.
         this.owner.centerView.animate().alpha(0.5F).setDuration(300L).start();
      } else {
         this.owner.centerView.setAlpha(1.0F);
      }

   }

   void resetIdleTimer() {
      this.setFaded(false);
      this.lastInteractionTime = System.currentTimeMillis();
      // Removing any pending tick first keeps a single message 1 in the queue, however often
      // resets happen.
      this.handler.removeMessages(1);
      this.handler.sendEmptyMessageDelayed(1, 1000L);
      this.lastInteractionTime = System.currentTimeMillis();
      this.setFaded(false);
   }

   void stop() {
      // The handler only reposts from handleMessage, so removing the pending message ends the tick
      // loop.
      this.handler.removeMessages(1);
   }
}
