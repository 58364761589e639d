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
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK. Starting an activity from a non-activity
        // context needs it.
        intent.setFlags(268435456);
        this.context.startActivity(intent);
    }
}
