/*
 * Tests behavior shared by the app's screens, using HomeActivity and ShareActivity. A local quit
 * broadcast finishes every open screen, and closing the last home screen finishes the rest while a
 * second home screen keeps them open. Opening and leaving a screen logs tracker events, and an
 * empty page name makes create fail. setUp resets static state first, because the live home-screen
 * count and the local broadcast manager outlive a test.
 */
package com.obvador.screenrecorder.easy;

import static com.obvador.screenrecorder.easy.DuRecorderApplicationTest.logged;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.obvador.screenrecorder.easy.main.HomeActivity;
import com.obvador.screenrecorder.easy.main.share.ShareActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    @Before
    public void setUp() {
        AppTestState.reset();
    }

    /**
     * Opens home through HomeActivity.start at tab 0, then builds the activity from the intent
     * start recorded, so it carries the same extras and flags.
     */
    private static ActivityController<HomeActivity> home() {
        Application app = RuntimeEnvironment.getApplication();
        HomeActivity.start(app, 0);
        return Robolectric.buildActivity(HomeActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    private static ActivityController<ShareActivity> share() {
        // The share screen is built directly with a path extra and taken through setup to resumed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class).putExtra("path", "/sdcard/a.mp4");
        return Robolectric.buildActivity(ShareActivity.class, intent).setup();
    }

    @Test
    public void quitBroadcastFinishesEveryOpenScreen() {
        ActivityController<HomeActivity> home = home();
        ActivityController<ShareActivity> share = share();
        // The quit broadcast is sent locally and reaches the screens' receivers only once the
        // looper idles.
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication())
                .sendBroadcast(new Intent("com.obvador.screenrecorder.easy.action.QUIT_APP"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.get().isFinishing());
        assertTrue(share.get().isFinishing());
        // Both controllers are then taken through destroy, so the screens finish their lifecycle
        // within the test.
        home.pause().stop().destroy();
        share.pause().stop().destroy();
    }

    @Test
    public void closingTheLastHomeScreenClosesTheOthers() {
        // Home count goes 1, then 2 with the second home screen, then 1 when the first is
        // destroyed (no exit), then 0 when the second is destroyed, which finishes the share
        // screen.
        ActivityController<HomeActivity> first = home();
        ShareActivity share = share().get();
        // A language change opens a new home screen before the old one goes: no exit.
        ActivityController<HomeActivity> second = home();
        first.get().finish();
        first.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(share.isFinishing());
        assertFalse(second.get().isFinishing());

        second.get().finish();
        second.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(share.isFinishing());
    }

    @Test
    public void screenReportsStartDauAndStayTime() {
        // Clearing the log first means the checks below see only what this share screen logs.
        ShadowLog.clear();
        ActivityController<ShareActivity> share = share();
        assertTrue(logged("DxTracker", "start"));
        assertTrue(logged("DxTracker", "category_daudau"));
        // The stay-time event is logged only when the screen pauses and stops, not when it is
        // created.
        share.pause().stop();
        assertTrue(logged("DxTracker", "分享停留时长"));
    }

    /**
     * Public and static, so Robolectric can instantiate it; its page name is empty.
     */
    public static class NamelessActivity extends BaseActivity {
        @Override
        public String getPageName() {
            return "";
        }
    }

    @Test(expected = IllegalStateException.class)
    public void screenWithoutPageNameIsRefused() {
        // Create alone is enough to throw IllegalStateException.
        Robolectric.buildActivity(NamelessActivity.class).create();
    }
}
