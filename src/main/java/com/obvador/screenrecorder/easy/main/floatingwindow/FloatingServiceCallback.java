package com.obvador.screenrecorder.easy.main.floatingwindow;

import com.obvador.screenrecorder.easy.main.floatingwindow.other.OnCountdownFinishListener;

class FloatingServiceCallback implements OnCountdownFinishListener {
   final DuRecordService service;

   FloatingServiceCallback(DuRecordService service) {
      this.service = service;
   }

   /**
    * A finished countdown is reported to the service, which then starts recording.
    */
   public void onCountdownFinished() {
      this.service.finishCountdown();
   }
}
