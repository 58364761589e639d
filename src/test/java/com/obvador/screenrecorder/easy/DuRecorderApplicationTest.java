/*
 * Checks the process start, where Robolectric creates the manifest's Application and runs
 * onCreate. The app context is set, an "alive" event is logged, DaemonService is started and a
 * repeating alarm is scheduled. Firing that alarm logs "alive" again and restarts the service. A
 * stored language is applied on configuration change. logged is shared with other test classes.
 */
package com.obvador.screenrecorder.easy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.obvador.screenrecorder.easy.config.AppPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

/** The process start: Robolectric makes the manifest's Application and runs its onCreate. */
@RunWith(RobolectricTestRunner.class)
public class DuRecorderApplicationTest {

    /**
     * Scans every log item with the tag and returns true on the first message containing part.
     * Matching is by substring, so a shorter part matches more events.
     */
    public static boolean logged(String tag, String part) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(part)) {
                return true;
            }
        }
        return false;
    }

    /** The stored language must not reach the next test's application. */
    @After
    public void tearDown() {
        // Runs after each test because storedLanguageIsApplied writes a language into AppPrefs.
        AppTestState.reset();
    }

    @Test
    public void startRunsKeepAliveServiceAndTwelveHourAliveAlarm() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The static app context is the very object Robolectric created.
        assertSame(app, DuRecorderApplication.getAppContext());
        assertTrue(logged("DxTracker", "alive"));
        assertEquals(DaemonService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // The next alarm the app scheduled: an RTC wakeup repeating every 12 × 60 × 60 × 1000 =
        // 43,200,000 ms.
        ShadowAlarmManager.ScheduledAlarm alarm =
                shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getNextScheduledAlarm();
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(12 * 60 * 60 * 1000L, alarm.interval);

        // The alarm goes off: DuReceiver reports alive and restarts the keep-alive service.
        ShadowLog.clear();
        // The log and started services are cleared before firing, so the checks below see only
        // what the alarm causes.
        shadowOf(app).clearStartedServices();
        // Sending the alarm's PendingIntent delivers its broadcast, which runs when the looper
        // idles.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("DxTracker", "alive"));
        Intent restarted = shadowOf(app).getNextStartedService();
        assertEquals(DaemonService.class.getName(), restarted.getComponent().getClassName());
    }

    @Test
    public void storedLanguageIsApplied() {
        DuRecorderApplication app = (DuRecorderApplication) RuntimeEnvironment.getApplication();
        // The stored name "Español" is applied by onConfigurationChanged, after which the app's
        // resources resolve the language string to "es".
        AppPrefs.setLanguage("Español");
        app.onConfigurationChanged(app.getResources().getConfiguration());
        assertEquals("es", app.getString(R.string.durec_current_language));
    }
}
