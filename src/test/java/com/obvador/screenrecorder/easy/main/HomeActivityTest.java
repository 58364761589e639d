/*
 * Checks that HomeActivity opens on the tab passed to start and that tab changes are tracked.
 * Opened at tab 3, the pager holds four tabs with Settings visible, and the Settings visit is
 * logged. Switching to tab 2 logs the time spent on Settings and the picture tools event. The
 * activity is then destroyed to check that the fragments detach without error.
 */
package com.obvador.screenrecorder.easy.main;

import static com.obvador.screenrecorder.easy.DuRecorderApplicationTest.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

import com.obvador.screenrecorder.easy.R;
import com.obvador.screenrecorder.easy.main.picture.PictureToolsFragment;
import com.obvador.screenrecorder.easy.main.settings.SettingsFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void opensOnTheRequestedTabAndReportsTabVisitTimes() {
        Application app = RuntimeEnvironment.getApplication();
        // start is called from the application context and adds FLAG_ACTIVITY_NEW_TASK, checked
        // bitwise below.
        HomeActivity.start(app, 3);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The log is cleared before the activity is built, so tracker checks cover only this
        // screen.
        ShadowLog.clear();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.durec_home_view_pager);
        // Four tabs, so index 3 is the last; the first tab's title is the videos string.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals(3, pager.getCurrentItem());
        assertEquals(app.getString(R.string.durec_home_tab_videos), pager.getAdapter().getPageTitle(0));
        boolean settingsShown = false;
        // Settings counts as shown only if its fragment is present and has the user-visible hint.
        for (Fragment fragment : controller.get().getSupportFragmentManager().getFragments()) {
            settingsShown |= fragment instanceof SettingsFragment && fragment.getUserVisibleHint();
        }
        assertTrue(settingsShown);
        assertTrue(logged("DxTracker", "SettingsFragment"));

        // Leaving Settings for tab 2 logs its duration event and the picture tools event.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("DxTracker", "SettingsFragment持续时间"));
        // The expected name comes from a new PictureToolsFragment, so the check follows whatever
        // getEventName returns.
        assertTrue(logged("DxTracker", new PictureToolsFragment().getEventName()));

        // The tab fragments detach without error.
        controller.pause().stop().destroy();
    }
}
