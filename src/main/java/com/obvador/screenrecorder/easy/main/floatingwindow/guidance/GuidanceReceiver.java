/*
 * Drives the guidance window from local broadcasts about the recording floating window. A click
 * shows the single item while state is 0 and closes everything when it is 1. A long press only
 * hides the window and unlocks the manager. The release dismisses the window and, if the intent
 * says the floating window was quit, opens the splash screen a second later. An opened broadcast
 * rebuilds the group overview from the provider.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.guidance;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;
import com.obvador.screenrecorder.easy.main.floatingwindow.FloatingWindowManager;

class GuidanceReceiver extends BroadcastReceiver {
    final GuidanceWindow guidanceWindow;

    GuidanceReceiver(GuidanceWindow guidanceWindow) {
        this.guidanceWindow = guidanceWindow;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if (TextUtils.equals(action, "action_record_float_window_click")) {
                // state becomes 1 only in showGuidance; any other value makes the click do
                // nothing.
                if (this.guidanceWindow.state == 0) {
                    this.guidanceWindow.showGuidance(context);
                } else if (this.guidanceWindow.state == 1) {
                    this.guidanceWindow.dismiss(context);
                    FloatingWindowManager.getInstance(context).setLocked(false);
                }
            } else if (TextUtils.equals(action, "action_record_float_window_long_press")) {
                // Hides without unregistering, so the receiver still gets the release broadcast
                // that follows.
                this.guidanceWindow.hide();
                FloatingWindowManager.getInstance(context).setLocked(false);
            } else if (TextUtils.equals(action, "action_record_float_window_long_press_release")) {
                this.guidanceWindow.dismiss(context);
                if (intent.getBooleanExtra("is_quit_float_window", false)) {
                    TaskExecutor.postDelayed(new LaunchSplashRunnable(this, context), 1000);
                }
            } else if (TextUtils.equals(action, "action_record_float_window_opened")) {
                // The group is rebuilt on each open because anchor positions are read from the
                // screen when the views are created.
                this.guidanceWindow.guidanceGroup = this.guidanceWindow.createGroupView(this.guidanceWindow.provider.getViews());
                this.guidanceWindow.removeAllViews();
                this.guidanceWindow.addView(this.guidanceWindow.guidanceGroup);
            }
        }
    }
}
