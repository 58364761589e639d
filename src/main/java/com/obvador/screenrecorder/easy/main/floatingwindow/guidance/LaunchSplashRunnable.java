/*
 * Opens SplashActivity in a new task from the saved context; GuidanceReceiver posts it one second
 * after a long-press release that quits the floating window.
 */
package com.obvador.screenrecorder.easy.main.floatingwindow.guidance;

import android.content.Context;
import android.content.Intent;

import com.obvador.screenrecorder.easy.SplashActivity;

class LaunchSplashRunnable implements Runnable {
    final Context context;
    final GuidanceReceiver receiver;

    LaunchSplashRunnable(GuidanceReceiver guidanceReceiver, Context context) {
        this.receiver = guidanceReceiver;
        this.context = context;
    }

    @Override
    public void run() {
        Intent intent = new Intent(this.context, SplashActivity.class);
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        this.context.startActivity(intent);
    }
}
