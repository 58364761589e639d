/*
 * Checks the keep-alive service. onStartCommand returns START_STICKY and puts the service in the
 * foreground under notification id 2000, whose tap opens HomeActivity in a new task. The service
 * also starts GrayService, which, built from that recorded intent, goes foreground under the same
 * id 2000, then stops foreground and stops itself.
 */
package com.obvador.screenrecorder.easy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;

import com.obvador.screenrecorder.easy.main.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaemonServiceTest {

    @Test
    public void keepAliveNotificationOpensHomeAndGrayServiceHidesIt() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing started services first makes the next started service the one DaemonService
        // itself starts.
        shadowOf(app).clearStartedServices();
        DaemonService service = Robolectric.buildService(DaemonService.class).create().get();
        // START_STICKY asks the system to restart the service after it is killed.
        assertEquals(Service.START_STICKY, service.onStartCommand(new Intent(app, DaemonService.class), 0, 1));

        assertEquals(2000, shadowOf(service).getLastForegroundNotificationId());
        Notification notification = shadowOf(service).getLastForegroundNotification();
        assertEquals(app.getString(R.string.app_name), shadowOf(notification).getContentTitle());
        // The intent inside the notification's PendingIntent, read back through its shadow.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        // Tested bitwise, so other flags may also be set.
        assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Intent gray = shadowOf(app).getNextStartedService();
        assertEquals(DaemonService.GrayService.class.getName(), gray.getComponent().getClassName());
        DaemonService.GrayService grayService = Robolectric.buildService(DaemonService.GrayService.class, gray)
                .create().startCommand(0, 1).get();
        // GrayService uses the same id 2000 as the keep-alive notification before stopping
        // foreground and then itself.
        assertEquals(2000, shadowOf(grayService).getLastForegroundNotificationId());
        assertTrue(shadowOf(grayService).isForegroundStopped());
        assertTrue(shadowOf(grayService).isStoppedBySelf());
    }
}
