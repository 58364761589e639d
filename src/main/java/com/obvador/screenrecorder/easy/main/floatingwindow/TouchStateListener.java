package com.obvador.screenrecorder.easy.main.floatingwindow;

/**
 * Touch-down and touch-up events, used by TouchHoldDetector to time a long press.
 */
public interface TouchStateListener {
   void onTouchDown();

   void onTouchUp();
}
