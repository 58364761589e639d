/*
 * Turns a click on the floating view into a local broadcast, sent through the manager's context,
 * that other components of the app can receive.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

class FloatingClickListener implements View.OnClickListener {
   final FloatingWindowManager owner;

   FloatingClickListener(FloatingWindowManager manager) {
      this.owner = manager;
   }

   public void onClick(View view) {
      // The clicked view is ignored; only the action string reaches receivers.
      Intent intent = new Intent("action_record_float_window_click");
      LocalBroadcastManager.getInstance(this.owner.context).sendBroadcast(intent);
   }
}
