package com.obvador.screenrecorder.easy.main.floatingwindow;

class ServiceInitTask implements Runnable {
   final DuRecordService service;

   ServiceInitTask(DuRecordService service) {
      this.service = service;
   }

   public void run() {
      // Runnable that calls prepare() on the service's recorder.
      this.service.recorder.prepareRecording();
   }
}
