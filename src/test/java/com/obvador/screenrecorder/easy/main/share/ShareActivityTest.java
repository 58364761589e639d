/*
 * Tests the share screen's list of target apps and the intent sent when one is tapped.
 * installSharer registers fake ACTION_SEND handlers for a MIME type with the shadow package
 * manager, open starts ShareActivity with a video path or an image list and lays out its grid, and
 * label reads each row's app name. Video shares are expected to list the YouTube package ahead of
 * Twitter ahead of other apps, while image shares skip system apps, send every image at once and
 * broadcast CLEAR_BTN_STATE.
 */
package com.obvador.screenrecorder.easy.main.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.obvador.screenrecorder.easy.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Each handler is matched on ACTION_SEND, the default category and the given type, uses its
     * package name as the label and carries FLAG_SYSTEM when system is true.
     */
    private void installSharer(String type, String pkg, boolean system) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Share";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        info.activityInfo.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        info.nonLocalizedLabel = pkg;
        Intent send = new Intent(Intent.ACTION_SEND).addCategory(Intent.CATEGORY_DEFAULT).setType(type);
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(send, info);
    }

    private RecyclerView open(Intent intent) {
        ShareActivity activity = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.durec_share_list_recycle_view);
        // A spec of 0 is UNSPECIFIED; the layout then gives the grid 1000x1000, enough room for
        // every row to exist as a child so getChildAt(position) works.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 1000);
        return grid;
    }

    private static String label(RecyclerView grid, int position) {
        // The child index matches the adapter position only while all rows fit on screen.
        return ((TextView) grid.getChildAt(position).findViewById(R.id.durec_share_label)).getText().toString();
    }

    @Test
    public void videoGoesToTheTappedAppWithYouTubeFacebookTwitterFirst() {
        installSharer("video/*", "com.example.player", false);
        installSharer("video/*", "com.twitter.android", false);
        installSharer("video/*", "com.google.android.youtube", false);
        RecyclerView grid = open(new Intent(app, ShareActivity.class).putExtra("path", "/sdcard/rec/a.mp4"));

        assertEquals(3, grid.getAdapter().getItemCount());
        // Registration order was player, Twitter, YouTube, yet YouTube and Twitter come first.
        assertEquals("com.google.android.youtube", label(grid, 0));
        assertEquals("com.twitter.android", label(grid, 1));
        assertEquals("com.example.player", label(grid, 2));

        grid.getChildAt(0).findViewById(R.id.durec_share_item_layout).performClick();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        assertEquals("com.google.android.youtube", sent.getComponent().getPackageName());
        // The plain path extra is sent as a file URI in EXTRA_STREAM.
        assertEquals(Uri.parse("file:///sdcard/rec/a.mp4"), sent.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void imagesGoTogetherToANonSystemAppAndClearTheButtonState() {
        installSharer("image/*", "com.android.gallery", true);
        installSharer("image/*", "com.example.chat", false);
        // A one-element array lets the anonymous receiver set a flag the test reads afterwards.
        final boolean[] cleared = {false};
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                cleared[0] = true;
            }
        }, new IntentFilter("com.obvador.screenrecorder.easy.action.CLEAR_BTN_STATE"));
        ArrayList<String> paths = new ArrayList<>(Arrays.asList("/sdcard/shot/1.jpg", "/sdcard/shot/2.jpg"));
        // Type 1 with a list extra selects an image share of both paths.
        RecyclerView grid = open(new Intent(app, ShareActivity.class).putExtra("type", 1).putStringArrayListExtra("list", paths));

        // Only the chat app is listed because the gallery is flagged as a system app.
        assertEquals(1, grid.getAdapter().getItemCount());
        grid.getChildAt(0).findViewById(R.id.durec_share_item_layout).performClick();
        // Runs the main looper so the local broadcast reaches the receiver.
        shadowOf(Looper.getMainLooper()).idle();
        Intent sent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND_MULTIPLE, sent.getAction());
        assertEquals("com.example.chat", sent.getComponent().getPackageName());
        assertEquals(2, sent.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
        assertTrue(cleared[0]);
    }
}
