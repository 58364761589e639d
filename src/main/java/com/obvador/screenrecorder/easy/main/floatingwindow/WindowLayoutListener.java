package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.view.WindowManager;

/**
 * Notified with the card's window params when a drag starts, ends or moves.
 */
public interface WindowLayoutListener {
   void onDragStarted(WindowManager.LayoutParams params);

   void onDragEnded(WindowManager.LayoutParams params);

   void onDragMoved(WindowManager.LayoutParams params);
}
