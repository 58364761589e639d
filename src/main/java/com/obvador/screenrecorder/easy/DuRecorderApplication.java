/*
 * Process-wide startup. attachBaseContext installs MultiDex. onCreate then starts the bundled
 * libraries, server config and task executor, and sends an alive report. After that it runs
 * AppInitializer and notification setup, starts DaemonService, schedules a repeating alive
 * broadcast and applies any saved language.
 */
package com.obvador.screenrecorder.easy;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.support.multidex.MultiDex;

import com.daldato.a.a.e;
import com.daldato.library.notify.NotifyConfig;
import com.daldato.notify.ui.NotifyInitializer;
import com.obvador.screenrecorder.easy.config.AppPrefs;
import com.obvador.screenrecorder.easy.config.ServerConfig;
import com.obvador.screenrecorder.easy.main.common.AppLanguage;
import com.obvador.screenrecorder.easy.report.EventReporter;
import com.obvador.screenrecorder.easy.startup.AppInitializer;
import com.obvador.screenrecorder.easy.utils.task.TaskExecutor;

import xavier.lib.XavierAPI;

public class DuRecorderApplication extends Application {
    /**
     * Set to the Application in onCreate; getAppContext returns null if called earlier.
     */
    private static Context appContext;

    private static String secretKey = "YOUR_SECRET_KEY";
    private static String appKey = "YOUR_APP_KEY";
    public static Context getAppContext() {
        return appContext;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Installed here, before onCreate, so classes in secondary dex files can be loaded by the
        // startup code.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        initXavier();
        // Must precede the alive report a few lines down, which passes this field to
        // EventReporter. initXavier runs before it, so it cannot rely on getAppContext.
        appContext = this;

        ServerConfig.init(getApplicationContext());
        TaskExecutor.init();

        initAnalytics();
        // 每次进程打开都统计一次激活用户信息
        EventReporter.getInstance(appContext).reportAlive();

        AppInitializer.init(this);
        initNotifications();

        DaemonService.start(getApplicationContext());
        scheduleAlivePing();
        applyLanguage();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyLanguage();
    }

    private void applyLanguage() {
        // A null default means no saved choice, and the current locale is then left alone. This
        // runs on create and after every configuration change, so a stored language is reapplied
        // each time.
        String language = AppPrefs.getLanguage(null);
        if (language != null) {
            AppLanguage.setLanguage(language);
        }
    }

    private void scheduleAlivePing() {
        Intent intent = new Intent(getApplicationContext(), DuReceiver.class);
        intent.setAction("action_pasta_alive");
        // Request code 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every process
        // start. setRepeating therefore replaces the earlier alarm instead of adding another.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
        // Fires first right away, then every twelve hours, waking the device. DuReceiver turns
        // each firing into an alive report.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), AlarmManager.INTERVAL_HALF_DAY, pendingIntent);
    }

    private void initNotifications() {
        NotifyConfig config = new NotifyConfig();
        config.context = getApplicationContext();
        config.debug = false;
        config.env = "prod";

        NotifyInitializer.initialize(config);
    }

    private void initAnalytics() {
        com.a.a.a_2.a(this, appKey);
        com.a.a.a_2.a(e.a(getApplicationContext()));
        com.a.a.a_2.a(false);
        com.a.a.a_2.b(false);
        com.a.a.a_2.d(true);
        com.a.a.a_2.c(false);
        com.a.a.a_2.a("PackageName", getPackageName());
    }

    /**
     * Protected so a subclass can replace it; init is called before start.
     */
    protected void initXavier() {
        XavierAPI.init(this);
        XavierAPI.start(this);
    }
}
