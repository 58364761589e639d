/*
 * Forwards the system screen-off broadcast to the service's onScreenOff.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScreenOffReceiver extends BroadcastReceiver {
   private String lastAction;
   final DuRecordService service;

   ScreenOffReceiver(DuRecordService service) {
      this.lastAction = null;
      this.service = service;
   }

   public void onReceive(Context context, Intent intent) {
      // Any received action is stored, not only screen-off.
      this.lastAction = intent.getAction();
      if("android.intent.action.SCREEN_OFF".equals(this.lastAction)) {
         this.service.onScreenOff();
      }

   }
}
