package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.graphics.Bitmap;

import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;

class ScreenshotTask implements Runnable {
   final DuRecordService service;

   ScreenshotTask(DuRecordService service) {
      this.service = service;
   }

   public void run() {
      // Captures on this thread, then hands the bitmap to the main thread to notify the listeners.
      Bitmap bitmap = this.service.recorder.captureScreenshot();
      TaskExecutor.post(new ScreenshotDispatchTask(this, bitmap));
   }
}
