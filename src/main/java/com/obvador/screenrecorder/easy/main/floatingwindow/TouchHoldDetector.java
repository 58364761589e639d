package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class TouchHoldDetector implements TouchStateListener {
   final FloatingWindowManager owner;
   Handler handler;
   boolean longPressFired;

   TouchHoldDetector(FloatingWindowManager manager) {
      this.owner = manager;
      this.longPressFired = false;
      this.handler = new LongPressHandler(this, Looper.getMainLooper());
   }

   public void onTouchDown() {
      // A hold counts only when the dragging is enabled and nothing is recording (state 1); message 1 fires the
      // long press after 200 ms.
      if(this.owner.dragEnabled && this.owner.recordState == 1) {
         Message message = this.handler.obtainMessage();
         message.what = 1;
         this.handler.sendMessageDelayed(message, 200L);
      }

      this.longPressFired = false;
   }

   public void onTouchUp() {
      if(this.owner.dragEnabled && this.owner.recordState == 1) {
         this.handler.removeMessages(1);
         this.owner.closeView.fadeOut();
         // Only a press that reached the long-press callback sends the long-press release; a short
         // tap just cancels message 1.
         if(this.longPressFired) {
            this.owner.sendLongPressRelease(false);
         }
      }

   }
}
