/*
 * Finishes the BaseActivity it was built with when the app's quit action arrives. The action is
 * checked again here, even though the registered filter admits only that action.
 */
package com.obvador.screenrecorder.easy;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class QuitReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    QuitReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (TextUtils.equals("com.obvador.screenrecorder.easy.action.QUIT_APP", intent.getAction())) {
            activity.finish();
        }
    }
}
