package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.os.Vibrator;

/**
 * Stops the given vibrator when run; vibrate schedules it 100 ms after starting.
 */
final class VibratorCancelTask implements Runnable {
   final Vibrator vibrator;

   VibratorCancelTask(Vibrator vibrator) {
      this.vibrator = vibrator;
   }

   public void run() {
      this.vibrator.cancel();
   }
}
