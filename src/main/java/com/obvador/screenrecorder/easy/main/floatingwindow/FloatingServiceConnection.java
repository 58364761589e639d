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
      // The binder must be this app's FloatingServiceBinder; any other binder throws
      // ClassCastException here.
      this.owner.service = ((FloatingServiceBinder)binder).getService();
      this.owner.service.addListener(this.owner);
      this.owner.idleFade = new IdleFadeController(this.owner);
      // Starts at the left edge, halfway down. On a 2400-pixel-high screen, y is 1200.
      this.owner.setPosition(0, FloatingWindowUtils.getScreenHeight(this.owner.context) * 1 / 2);
      this.owner.floatingView.postDelayed(new ShowFloatingViewTask(this), 200L);
      FloatingWindowManager.access$3000(this.owner, 14);
      this.owner.initViews();
      this.owner.connectedAt = System.currentTimeMillis();
      if(AppPrefs.isCoachGuideShown()) {
         this.owner.setMenuExpanded(false);
      }

   }

   public void onServiceDisconnected(ComponentName name) {}
}
