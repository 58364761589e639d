/*
 * Starts the app through the manifest's launcher intent, with DuRecordService's binder registered
 * so that binding to it succeeds. It lists the window views and notifications that result and
 * prints each one. It then checks that a shown floating button window exists, that notification
 * 201 is posted, and that the launcher screen finishes.
 */
package com.obvador.screenrecorder.easy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.obvador.screenrecorder.easy.main.floatingwindow.center.CenterFloatingCard;
import com.obvador.screenrecorder.easy.main.floatingwindow.DuRecordService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

/**
 * Starts the app as a tap on its icon does, through the launcher intent of the manifest, and
 * prints what it brings up: `mvn -q test -Dtest=LauncherStartTest`.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherStartTest {

    @Before
    public void setUp() {
        AppTestState.reset();
    }

    @Test
    public void launcherShowsFloatingButtonAndRecordNotificationThenFinishes() {
        Application app = RuntimeEnvironment.getApplication();
        // The system binds the recorder service that the launcher asks for.
        DuRecordService service = Robolectric.buildService(DuRecordService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DuRecordService.class),
                service.onBind(new Intent(app, DuRecordService.class)));

        // The launcher intent is resolved from the manifest and must point at SplashActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        // setup runs create, start and resume; idling then runs the work they posted.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // The window manager's shadow lists each view added as a window.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE))).getViews();
        ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        boolean floatingButton = false;
        for (View window : windows) {
            System.out.println("window: " + window.getClass().getName() + " " + window.getWidth() + "x" + window.getHeight()
                    + (window.isShown() ? " shown" : " hidden"));
            // isShown needs the view and its parents to be visible, and |= keeps the flag true
            // once any shown CenterFloatingCard is found.
            floatingButton |= window instanceof CenterFloatingCard && window.isShown();
        }
        for (Notification notification : notifications.getAllNotifications()) {
            // A notification without a custom content view prints "-"; otherwise it prints the
            // layout's resource entry name.
            System.out.println("notification: " + shadowOf(notification).getContentTitle() + " layout "
                    + (notification.contentView == null ? "-" : app.getResources().getResourceEntryName(notification.contentView.getLayoutId())));
        }
        System.out.println("launcher finished: " + splash.isFinishing());

        assertTrue(floatingButton);
        // Notification id 201 must be posted.
        assertNotNull(notifications.getNotification(201));
        // The launcher screen must be finishing after it brings up the floating window.
        assertTrue(splash.isFinishing());
    }
}
