/*
 * Passes the service's current configuration locale to every registered listener when the app's
 * language-change broadcast arrives; other actions are ignored.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.List;

class LanguageChangeReceiver extends BroadcastReceiver {
   final DuRecordService service;

   LanguageChangeReceiver(DuRecordService service) {
      this.service = service;
   }

   public void onReceive(Context context, Intent intent) {
      if("com.obvador.screenrecorder.easy.LANGUAGE_CHANGED".equals(intent.getAction())) {
         // Holding the listener list's lock keeps registrations from changing the list during the
         // loop.
         synchronized(this.service.listeners) {
            for(FloatingWindowListener listener : (List<FloatingWindowListener>)this.service.listeners) {
               listener.onLocaleChanged(this.service.getResources().getConfiguration().locale);
            }
         }
      }

   }
}
