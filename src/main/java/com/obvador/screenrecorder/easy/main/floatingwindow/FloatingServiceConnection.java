/*
 * Finishes setting up the floating window once the record service is bound. It stores the service,
 * registers the manager as its listener, creates the idle fade controller and places the center
 * view. It then posts showing the view and record initialization 200 ms later.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.obvador.screenrecorder.easy.config.AppPrefs;

class FloatingServiceConnection implements ServiceConnection {
   final FloatingWindowManager owner;

   FloatingServiceConnection(FloatingWindowManager manager) {
      this.owner = manager;
   }

   public void onServiceConnected(ComponentName name, IBinder binder) {
      // The cast only succeeds when the service returns a FloatingServiceBinder.
      this.owner.recordService = ((FloatingServiceBinder)binder).getService();
      this.owner.recordService.addListener(this.owner);
      this.owner.idleFadeController = new IdleFadeController(this.owner);
      // Places the center at x 0 and half the screen height, for example y 960 on a
      // 1920-pixel-high screen.
      this.owner.showCenterAt(0, FloatingWindowUtils.getScreenHeight(this.owner.context) * 1 / 2);
      this.owner.centerView.postDelayed(new ShowFloatingViewTask(this), 200L);
      this.owner.updateViews(14);
      // Both tasks use the same 200 ms delay, so they run in the order they were posted.
      this.owner.centerView.postDelayed(new InitRecordTask(this.owner), 200L);
      this.owner.startTime = System.currentTimeMillis();
      // While the coach guide is still pending, the manager starts disabled.
      if(AppPrefs.shouldShowCoachGuide()) {
         this.owner.setEnabled(false);
      }

   }

   /**
    * Nothing is released on disconnect; recordService keeps its last value.
    */
   public void onServiceDisconnected(ComponentName name) {}
}
