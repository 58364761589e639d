package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.view.WindowManager;

/**
 * Notified with the layout params when a window is added, removed or updated.
 */
public interface WindowLayoutListener {
   void onWindowAdded(WindowManager.LayoutParams params);

   void onWindowRemoved(WindowManager.LayoutParams params);

   void onWindowUpdated(WindowManager.LayoutParams params);
}
