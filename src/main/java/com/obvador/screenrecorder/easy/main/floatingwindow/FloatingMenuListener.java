package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obvador.screenrecorder.easy.config.AppPrefs;
import com.obvador.screenrecorder.easy.utils.Logger;
import com.obvador.screenrecorder.easy.main.floatingwindow.actionmenu.MenuStateListener;

/**
 * Keeps the floating view unclickable while the menu animates open or closed, and runs the idle
 * tick only while the menu is open.
 */
class FloatingMenuListener implements MenuStateListener {
   final FloatingWindowManager owner;

   FloatingMenuListener(FloatingWindowManager manager) {
      this.owner = manager;
   }

   public void onMenuClosed() {
      Logger.log("FloatingWindowManager", "menu closed");
      this.owner.floatingView.setClickable(true);
      this.owner.menuHelper.stopIdleTick();
   }

   public void onMenuClosing() {
      Logger.log("FloatingWindowManager", "menu closing");
      this.owner.floatingView.setClickable(false);
   }

   public void onMenuOpened() {
      Logger.log("FloatingWindowManager", "menu opened");
      this.owner.floatingView.setClickable(true);
      this.owner.menuHelper.startIdleTick();
      // The expanded state, focus and the opened broadcast apply only once the coach guide has
      // been shown.
      if(AppPrefs.isCoachGuideShown()) {
         this.owner.setMenuExpanded(true);
         this.owner.setMenuFocusable(true);
         LocalBroadcastManager.getInstance(this.owner.context).sendBroadcast(new Intent("action_record_float_window_opened"));
      }

   }

   public void onMenuOpening() {
      Logger.log("FloatingWindowManager", "menu opening");
      this.owner.floatingView.setClickable(false);
   }
}
