/*
 * Handles the delayed long-press message from TouchHoldDetector on the main looper by showing the
 * close view, broadcasting the long press and marking it as fired.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;

class LongPressHandler extends Handler {
   final TouchHoldDetector owner;

   LongPressHandler(TouchHoldDetector detector, Looper looper) {
      super(looper);
      this.owner = detector;
   }

   public void handleMessage(Message message) {
      super.handleMessage(message);
      if(message.what == 1) {
         this.owner.owner.closeView.show();
         LocalBroadcastManager.getInstance(this.owner.owner.context).sendBroadcast(new Intent("action_record_float_window_long_press"));
         // Set last, so onTouchUp sends the release only for presses that got this far.
         this.owner.longPressFired = true;
      }

   }
}
