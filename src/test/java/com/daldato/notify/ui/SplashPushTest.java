/*
 * Exercises the splash push view and the toolbox click broadcast under Robolectric. The first test
 * delivers a push item with NotifyPushTest's helpers, inflates the splash layout and ends it three
 * ways: a skip tap, a countdown that runs out, and an OK tap. Each ending hands its code to the
 * dismiss callback. Choreographer frames are paused and the main looper's clock is moved by hand,
 * so each countdown second can be checked. The second test listens on the local broadcast manager
 * for the toolbox click action and checks the extras that ToolboxClickSender puts on it.
 */
package com.daldato.notify.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.daldato.library.notify.NotifyCenter;
import com.daldato.library.notify.data.NotifyItem;
import com.daldato.notify.ui.toolbox.ToolboxClickSender;
import com.daldato.notify.ui.view.SplashContainerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The splash push view and the toolbox click broadcast, as far as their code goes. */
@RunWith(RobolectricTestRunner.class)
public class SplashPushTest {
    /**
     * The application Robolectric builds for this test class, used as the context for delivery,
     * inflation, the local broadcast manager and the started-activity check.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void splashCountsDownAndEndsBySkipTimeoutOrOk() throws Exception {
        // The item is delivered under the id "s1" and read back from NotifyCenter by that same id,
        // so both calls must use one key.
        NotifyPushTest.deliver(app, "s1", NotifyPushTest.item("s1", "splash", "splash", NotifyPushTest.WEB_ACTION));
        NotifyItem item = NotifyCenter.getItem("s1");
        // Inflated with no parent, so the view is never attached to a window; the test drives it
        // only through its setters and performClick.
        SplashContainerView splash = (SplashContainerView) LayoutInflater.from(app)
                .inflate(LayoutRes.notify_push_splash, null);
        List<Integer> results = new ArrayList<>();
        // Each ending appends its code, so results.get(n) is the code of the n-th ending, and the
        // list's size shows whether a finished countdown reported again.
        splash.setDismissCallback(results::add);
        TextView timer = splash.findViewById(IdRes.btn_splash_timer);

        // frames only as the clock moves, so the countdown's animation does not run the clock on
        ShadowChoreographer.setPaused(true);
        // The queued start of the countdown runs only when the looper idles, after which the timer
        // shows "3s" and the OK button reads "Get it".
        splash.setNotifyItemWithCountDown(item);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, timer.getVisibility());
        assertEquals("3s", timer.getText().toString());
        assertEquals("Get it", ((TextView) splash.findViewById(IdRes.btn_splash_ok)).getText().toString());
        // One second of clock takes the timer from "3s" to "2s", so the countdown steps in whole
        // seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2s", timer.getText().toString());
        // Skipping ends the first countdown early and reports code 2.
        splash.findViewById(IdRes.btn_splash_skip).performClick();
        assertEquals(2, (int) results.get(0));

        // A second countdown with the same item; four seconds is more than its three, so it runs
        // out and reports code 3.
        splash.setNotifyItemWithCountDown(item);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(3, (int) results.get(1));
        // Four more seconds bring no third entry, so a countdown that has ended neither restarts
        // nor reports twice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(2, results.size());

        // The tooltype extra is set before the item, and this path has no countdown. The timer is
        // hidden as INVISIBLE, which keeps its layout space, and the OK label reads "GET IT".
        splash.setNotifyIntent(new Intent().putExtra("tooltype", "gp"));
        splash.setNotifyItem(item);
        assertEquals(View.INVISIBLE, timer.getVisibility());
        assertEquals("GET IT", ((TextView) splash.findViewById(IdRes.btn_splash_ok)).getText().toString());
        // The OK tap reports code 1 and starts an activity whose data is the web action given to
        // the item.
        splash.findViewById(IdRes.btn_splash_ok).performClick();
        assertEquals(1, (int) results.get(2));
        assertEquals("http://example.invalid/page", shadowOf(app).getNextStartedActivity().getDataString());
    }

    @Test
    public void toolboxClickIsBroadcastLocally() {
        final List<Intent> received = new ArrayList<>();
        // The receiver is registered on the local manager, so only intents sent through
        // LocalBroadcastManager reach it.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter("com.daldato.action.ACTION_TOOLBOX_HANDLE_CLICK"));

        // The second argument is null, yet the tag extra still arrives as "tsplash".
        ToolboxClickSender.sendClick("gp", null, "http://example.invalid/tool");
        // LocalBroadcastManager delivers sendBroadcast through a main-looper handler, so the list
        // stays empty until the looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        // The "gp" tool type comes back in the pkg extra with a "splash." prefix.
        assertEquals("splash.gp", received.get(0).getStringExtra("pkg"));
        assertEquals("tsplash", received.get(0).getStringExtra("tag"));
        assertEquals("http://example.invalid/tool", received.get(0).getStringExtra("url"));
    }
}
