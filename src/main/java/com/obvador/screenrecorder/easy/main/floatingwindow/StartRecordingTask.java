package com.obvador.screenrecorder.easy.main.floatingwindow;

class StartRecordingTask implements Runnable {
   final DuRecordService service;

   StartRecordingTask(DuRecordService service) {
      this.service = service;
   }

   public void run() {
      // Starts the recording through the service's recorder.
      this.service.recorder.prepareRecording();
   }
}
