/*
 * Launcher page with no screen of its own. After BaseActivity setup, it shows the floating window
 * under the "launcher" argument and the recording notification, then finishes inside the same
 * onCreate. Back presses are ignored.
 */
package com.obvador.screenrecorder.easy;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.obvador.screenrecorder.easy.main.floatingwindow.FloatingWindowManager;
import com.obvador.screenrecorder.easy.main.recorder.RecordNotificationManager;

public class SplashActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        super.onCreate(savedInstanceState);
        showFloatingWindowAndNotification();
        // Finishing inside onCreate sends the activity straight to onDestroy without onStart.
        // BaseActivity therefore reports no visible time for this page, though its create-time
        // reports are still sent.
        finish();
    }

    private void showFloatingWindowAndNotification() {
        FloatingWindowManager.getInstance(this).show("launcher");
        RecordNotificationManager.getInstance(this).showNotification();
    }

    @Override
    public String getPageName() {
        return "闪屏页";
    }

    // Disable BACK button
    @Override
    public void onBackPressed() {

    }
}
