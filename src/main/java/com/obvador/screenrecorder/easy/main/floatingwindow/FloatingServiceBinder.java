/*
 * Binder handed to bound clients so they can get the DuRecordService instance it was built with.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.os.Binder;

public class FloatingServiceBinder extends Binder {
   final DuRecordService service;

   public FloatingServiceBinder(DuRecordService service) {
      this.service = service;
   }

   public DuRecordService getService() {
      return this.service;
   }
}
