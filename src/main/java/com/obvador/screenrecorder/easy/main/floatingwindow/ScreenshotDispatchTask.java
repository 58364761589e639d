/*
 * Delivers a captured bitmap to each listener of the service; it is built by the screenshot task
 * and posted to run after capture.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.graphics.Bitmap;

import java.util.Iterator;

class ScreenshotDispatchTask implements Runnable {
   final Bitmap bitmap;
   final ScreenshotTask owner;

   ScreenshotDispatchTask(ScreenshotTask task, Bitmap bitmap) {
      this.owner = task;
      this.bitmap = bitmap;
   }

   public void run() {
      // A null listener list means no one is notified.
      if(this.owner.service.listeners != null) {
         Iterator iterator = this.owner.service.listeners.iterator();

         while(iterator.hasNext()) {
            ((FloatingWindowListener)iterator.next()).onScreenshotTaken(this.bitmap);
         }
      }

   }
}
