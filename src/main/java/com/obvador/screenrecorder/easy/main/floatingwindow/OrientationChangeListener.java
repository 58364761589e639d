/*
 * Turns orientation sensor callbacks into rotation changes. Each callback reads the display
 * rotation, and listeners are notified under the list's lock only when it differs from the
 * rotation last stored on the service.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.content.Context;
import android.view.OrientationEventListener;

import java.util.List;

class OrientationChangeListener extends OrientationEventListener {
   final DuRecordService service;

   public OrientationChangeListener(DuRecordService service, Context context) {
      super(context);
      this.service = service;
   }

   public void enable() {
      super.enable();
      // Stores the starting rotation so the first callback does not report a change.
      this.service.lastRotation = this.service.display.getRotation();
   }

   public void onOrientationChanged(int orientation) {
      int rotation = this.service.display.getRotation();
      if(this.service.lastRotation != rotation) {
         synchronized(this.service.listeners) {
            for(FloatingWindowListener listener : (List<FloatingWindowListener>)this.service.listeners) {
               listener.onOrientationChanged(rotation, orientation);
            }
         }

         // Updated after notifying, so each rotation is reported once until it changes again.
         this.service.lastRotation = rotation;
      }

   }
}
