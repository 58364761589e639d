/*
 * Shared base for the app's activities. Each subclass must supply a non-empty page name. onCreate
 * checks it, and it keys the visit event sent on every resume and the visible-time value sent on
 * stop. onCreate also sends start and alive reports and subscribes a QuitReceiver to the local
 * quit broadcast, so one broadcast finishes every live subclass. onDestroy removes that
 * subscription and, when a subclass opts in, first passes the activity to ExitHandler.
 */
package com.obvador.screenrecorder.easy;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.PersistableBundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.obvador.screenrecorder.easy.report.EventReporter;
import com.obvador.screenrecorder.easy.report.analytics.AnalyticsTracker;
import com.obvador.screenrecorder.easy.utils.ExitHandler;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Holds the millisecond time of the last onStart, or -1 when no visible span is open. The
     * sentinel stops onStop from reporting twice, or from reporting without a start.
     */
    private long startTime = -1;
    private BroadcastReceiver quitReceiver = new QuitReceiver(this);

    public abstract String getPageName();

    /**
     * Final, so subclasses cannot route setup through this variant. All of BaseActivity's checks,
     * reports and receiver setup run only in the one-argument onCreate.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate. A subclass whose getPageName returns null or "" fails
        // here with IllegalStateException, before any report is sent.
        checkPageName();
        EventReporter.getInstance(getApplicationContext()).reportStart();
        EventReporter.getInstance(getApplicationContext()).reportAlive();
        AnalyticsTracker.getInstance().reportDau();
        registerQuitReceiver();
    }

    private void checkPageName() {
        if (TextUtils.isEmpty(getPageName())) {
            throw new IllegalStateException("Must not be return null or empty string for getActivityAlias()");
        }
    }

    @Override
    protected void onPause() {
        com.a.a.a_2.b(this);
        super.onPause();
    }

    @Override
    protected void onResume() {
        com.a.a.a_2.a(this);
        super.onResume();
        AnalyticsTracker.getInstance().reportEvent(getPageName());
    }

    @Override
    protected void onStart() {
        super.onStart();
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (startTime != -1) {
            // For example, onStart at 10000 ms and onStop at 25000 ms report a duration of 15000.
            long duration = System.currentTimeMillis() - startTime;
            AnalyticsTracker.getInstance().reportEventWithValue(getPageName(),
                    "停留时长", "label", duration);
            startTime = -1;
        }
    }

    @Override
    public PackageManager getPackageManager() {
        // Always answers from the application context, so every subclass gets the same
        // PackageManager as the rest of the app.
        return getApplicationContext().getPackageManager();
    }

    @Override
    protected void onDestroy() {
        // Runs before the receiver is unregistered and before super.onDestroy, so ExitHandler
        // still sees the activity with its quit receiver in place.
        if (shouldFinishOnDestroy()) {
            ExitHandler.handleExit(this);
        }
        unregisterQuitReceiver();
        super.onDestroy();
    }

    /**
     * Default is false. A subclass returns true to have onDestroy call ExitHandler.handleExit.
     */
    protected boolean shouldFinishOnDestroy() {
        return false;
    }

    private void registerQuitReceiver() {
        IntentFilter filter = new IntentFilter("com.obvador.screenrecorder.easy.action.QUIT_APP");
        LocalBroadcastManager.getInstance(this).registerReceiver(quitReceiver, filter);
    }

    private void unregisterQuitReceiver() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(quitReceiver);
    }
}
