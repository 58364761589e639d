package com.obvador.screenrecorder.easy.main.floatingwindow;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.obvador.screenrecorder.easy.R;

/**
 * Registered when a recording was stopped because the screen turned off (reason 5). On the next
 * unlock it tells the user why the recording ended, then unregisters itself.
 */
class UserPresentReceiver extends BroadcastReceiver {
    final FloatingWindowManager manager;

    UserPresentReceiver(FloatingWindowManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            manager.context.unregisterReceiver(this);
            manager.showToastRes(R.string.durec_stop_screen_off);
        }
    }
}
