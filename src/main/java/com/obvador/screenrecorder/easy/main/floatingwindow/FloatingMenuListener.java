package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obvador.screenrecorder.easy.config.AppPrefs;
import com.obvador.screenrecorder.easy.utils.Logger;
import com.obvador.screenrecorder.easy.main.floatingwindow.actionmenu.MenuStateListener;

/**
 * Keeps the floating view unclickable while the menu animates open or closed, and animates the
 * videos icon only while the menu is open.
 */
class FloatingMenuListener implements MenuStateListener {
   final FloatingWindowManager owner;

   FloatingMenuListener(FloatingWindowManager manager) {
      this.owner = manager;
   }

   public void onClosed() {
      Logger.log("FloatingWindowManager", "menu closed");
      this.owner.centerView.setClickable(true);
      this.owner.recordingIcon.pauseAnimation();
   }

   public void onClosing() {
      Logger.log("FloatingWindowManager", "menu closing");
      this.owner.centerView.setClickable(false);
   }

   public void onOpened() {
      Logger.log("FloatingWindowManager", "menu opened");
      this.owner.centerView.setClickable(true);
      this.owner.recordingIcon.resumeAnimation();
      // The expanded state, focus and the opened broadcast apply only while the coach guide is
      // still to be shown.
      if(AppPrefs.shouldShowCoachGuide()) {
         this.owner.setEnabled(true);
         this.owner.setLocked(true);
         LocalBroadcastManager.getInstance(this.owner.context).sendBroadcast(new Intent("action_record_float_window_opened"));
      }

   }

   public void onOpening() {
      Logger.log("FloatingWindowManager", "menu opening");
      this.owner.centerView.setClickable(false);
   }
}
