/*
 * Activity with no UI that sends the daily-active, start and alive reports during creation, then
 * finishes.
 */
package com.obvador.screenrecorder.easy.main.scene.shortcut;

import android.app.Activity;
import android.os.Bundle;

import com.obvador.screenrecorder.easy.report.EventReporter;
import com.obvador.screenrecorder.easy.report.analytics.AnalyticsTracker;

public class ScreenRecordProxyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AnalyticsTracker.getInstance().reportDau();
        EventReporter.getInstance(this).reportStart();
        EventReporter.getInstance(this).reportAlive();

        // Because finish is called inside onCreate, the activity never shows any content.
        finish();
    }
}
