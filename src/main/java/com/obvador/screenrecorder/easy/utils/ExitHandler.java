package com.obvador.screenrecorder.easy.utils;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

/**
 * Called when the app's root screen (one whose shouldFinishOnDestroy() is true) is destroyed: when
 * it is really finishing, the app's other open screens are closed with it through the local
 * QUIT_APP broadcast. A re-creation (configuration change) is not an exit.
 */
public class ExitHandler {
    private static final String TAG = "ExitHandler";

    public static void handleExit(Activity activity) {
        if (!activity.isFinishing()) {
            return;
        }
        Logger.log(TAG, "root screen finished, quit the app's screens");
        Intent quit = new Intent("com.obvador.screenrecorder.easy.action.QUIT_APP");
        LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(quit);
    }
}
