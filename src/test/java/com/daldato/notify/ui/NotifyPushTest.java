/*
 * Drives the push library end to end. deliver writes items to notify_feed.json in the files
 * directory, initializes the library through NotifyInitializer and waits until the last item is
 * registered. Each test then checks the results: notifications on the shadow NotificationManager,
 * activities started on the application, ids in NotifyRecords, and toasts. item builds one feed
 * entry, and waitFor polls a condition while running the main looper.
 */
package com.daldato.notify.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldato.library.notify.NotifyCenter;
import com.daldato.library.notify.NotifyConfig;
import com.daldato.library.notify.NotifyConstants;
import com.daldato.library.notify.record.NotifyRecords;
import com.daldato.notify.ui.view.NotifySimplePushActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** Push items written to the SDK stand-in's feed file, shown and run through the push UI. */
@RunWith(RobolectricTestRunner.class)
public class NotifyPushTest {
    /**
     * Action fragment whose behaviour open maps to the web selector with a URL; running it starts
     * an ACTION_VIEW intent for that URL, as the tests check.
     */
    static final String WEB_ACTION = "\"action\":{\"behaviour\":\"open\",\"behaviours\":{\"open\":"
            + "{\"selector\":\"web\",\"button\":\"open\"}},\"url\":\"http://example.invalid/page\"}";

    private Application app;
    private NotificationManager manager;
    private HttpServer server;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        // Only the download test starts a server, so in the other tests this stays null.
        if (server != null) {
            server.stop(0);
        }
    }

    /** Writes the feed and starts the SDK as the app does; waits until the last item is delivered. */
    static void deliver(Context app, String lastId, String... items) throws Exception {
        // the app's own start-up fetch must not read this feed too
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if ("NotifyTask".equals(thread.getName())) {
                // join waits until that thread has ended, so its fetch is finished before the feed
                // file is rewritten.
                thread.join();
            }
        }
        OutputStream out = new FileOutputStream(new File(app.getFilesDir(), "notify_feed.json"));
        // The feed is one JSON object whose items array holds the given entries in order, written
        // as UTF-8.
        out.write(("{\"items\":[" + String.join(",", items) + "]}").getBytes("UTF-8"));
        out.close();
        NotifyConfig config = new NotifyConfig();
        config.context = app;
        config.env = "prod";
        NotifyInitializer.initialize(config);
        // Returns only once NotifyCenter knows lastId; callers pass the id of the last entry.
        waitFor(() -> NotifyCenter.getItem(lastId) != null);
    }

    static String item(String id, String type, String behaviour, String rest) {
        // rest is pasted raw after the behavior object, so it must be JSON members with no leading
        // comma. For example, item("tip1", "web", "notf", WEB_ACTION) gets title "Title tip1" and
        // content "Content tip1", which the first test reads back.
        return "{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"behavior\":{\"type\":\"" + behaviour
                + "\",\"display\":{\"title\":\"Title " + id + "\",\"content\":\"Content " + id
                + "\",\"duration\":3000,\"button\":{\"text\":\"Get it\",\"textColor\":\"#FF0000\"}}},"
                + rest + "}";
    }

    static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 2000 rounds with 10 ms sleeps, so about 20 seconds plus looper time before the
        // AssertionError. Each round first runs queued main-thread work, so results posted there
        // become visible.
        for (int i = 0; i < 2000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    private View applied(Notification notification) {
        // RemoteViews only hold instructions; applying them inflates real views whose text can be
        // read.
        return notification.contentView.apply(app, new FrameLayout(app));
    }

    private String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private Notification downloadNotification() {
        for (android.service.notification.StatusBarNotification n : shadowOf(manager).getActiveNotifications()) {
            // Download notifications use ids from 10000 to 19999; this returns the first such
            // active notification, or null when none is shown.
            if (n.getId() >= 10000 && n.getId() < 20000) {
                return n.getNotification();
            }
        }
        return null;
    }

    @Test
    public void notfTipIsPostedAndItsClickRunsTheAction() throws Exception {
        deliver(app, "tip1", item("tip1", "web", "notf", WEB_ACTION));

        Notification tip = shadowOf(manager).getNotification(NotifyConstants.NOTIFICATION_ID);
        assertEquals(LayoutRes.notify_notifycationbar_tips_layout, tip.contentView.getLayoutId());
        View views = applied(tip);
        assertEquals("Title tip1", text(views, IdRes.notify_notifycationbar_tips_title));
        assertEquals("Content tip1", text(views, IdRes.notify_notifycationbar_tips_content));
        assertTrue(NotifyRecords.getShownIds().contains("tip1"));

        // Sending the content intent acts as a tap, and idling the looper lets the library handle
        // it before the asserts.
        tip.contentIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NotifyRecords.getShownIds().contains("tip1"));
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.invalid/page", opened.getDataString());
    }

    @Test
    public void tipIsPostedWhenAShownItemIsGone() throws Exception {
        // An id marked as shown but missing from the feed must be dropped when the new tip is
        // recorded.
        NotifyRecords.addShown("expired");
        deliver(app, "tip3", item("tip3", "web", "notf", WEB_ACTION));
        assertTrue(NotifyRecords.getShownIds().contains("tip3"));
        assertFalse(NotifyRecords.getShownIds().contains("expired"));
    }

    @Test
    public void dismissedTipOnlyDropsItsRecord() throws Exception {
        deliver(app, "tip2", item("tip2", "simple", "notf", WEB_ACTION));
        assertTrue(NotifyRecords.getShownIds().contains("tip2"));

        // The delete intent is what clearing the notification sends; it must drop the record
        // without running the action.
        shadowOf(manager).getNotification(NotifyConstants.NOTIFICATION_ID).deleteIntent.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NotifyRecords.getShownIds().contains("tip2"));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void eachBehaviourShowsItsOwnWay() throws Exception {
        // Five items, one per behaviour or type case; waiting for b5 expects the earlier entries
        // to be handled by then.
        deliver(app, "b5",
                item("b1", "simple", "dialog", WEB_ACTION),
                item("b2", "web", "none", WEB_ACTION),
                item("b3", "pandoraapk", "notf", WEB_ACTION),
                item("b4", "app", "notfdialog", WEB_ACTION),
                item("b5", "unknown", "notf", WEB_ACTION));

        // dialog: the image dialog opens; none: the action runs at once (latest first)
        assertEquals("http://example.invalid/page", shadowOf(app).getNextStartedActivity().getDataString());
        // Next from the queue is the image dialog started for b1, carrying its id in
        // extra_notify_id.
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(NotifySimplePushActivity.class.getName(), dialog.getComponent().getClassName());
        assertEquals("b1", dialog.getStringExtra("extra_notify_id"));
        // Only those two starts: no other item opens an activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // pandoraapk posts no tip; notfdialog's tip opens the dialog; no handler for "unknown"
        assertFalse(NotifyRecords.getShownIds().contains("b3"));
        assertTrue(NotifyRecords.getShownIds().contains("b4"));
        assertFalse(NotifyRecords.getShownIds().contains("b5"));
        // b4 is the only item here whose tip is posted, so the notification under NOTIFICATION_ID
        // is b4's tip.
        Notification tip = shadowOf(manager).getNotification(NotifyConstants.NOTIFICATION_ID);
        Intent tipIntent = shadowOf(tip.contentIntent).getSavedIntent();
        assertEquals(NotifySimplePushActivity.class.getName(), tipIntent.getComponent().getClassName());
        assertEquals("b4", tipIntent.getStringExtra("extra_notify_id"));

        // a handler shows only items of its own type
        assertFalse(NotifyCenter.getHandler("web").show("b1"));
    }

    @Test
    public void dialogShowsTheCachedImageAndOkRunsTheAction() throws Exception {
        // A 200 by 100 PNG in the cache directory, referenced by its file URI as the item's image.
        File png = new File(app.getCacheDir(), "push.png");
        ImageIO.write(new BufferedImage(200, 100, BufferedImage.TYPE_INT_RGB), "png", png);
        deliver(app, "d1", item("d1", "simple", "dialog",
                WEB_ACTION + ",\"image\":{\"url\":\"" + png.toURI() + "\"}"));
        Intent intent = shadowOf(app).getNextStartedActivity();

        Activity activity = Robolectric.buildActivity(NotifySimplePushActivity.class, intent).setup().get();
        assertFalse(activity.isFinishing());
        View image = activity.findViewById(IdRes.push_image);
        assertTrue(image.getBackground() instanceof BitmapDrawable);
        // The view keeps the image's 2:1 ratio, so a width of 400 gives a height of 200.
        assertEquals(image.getLayoutParams().width / 2, image.getLayoutParams().height);
        TextView ok = activity.findViewById(IdRes.btn_ok);
        assertEquals(View.VISIBLE, ok.getVisibility());
        assertEquals("Get it", ok.getText().toString());

        ok.performClick();
        assertTrue(activity.isFinishing());
        assertEquals("http://example.invalid/page", shadowOf(app).getNextStartedActivity().getDataString());

        // A second instance from the same intent tests the close button, which finishes without
        // running the action.
        Activity other = Robolectric.buildActivity(NotifySimplePushActivity.class, intent).setup().get();
        other.findViewById(IdRes.btn_close).performClick();
        assertTrue(other.isFinishing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void downloadShowsProgressThenEndsOrFails() throws Exception {
        final CountDownLatch release = new CountDownLatch(1);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/app.apk", exchange -> {
            // Declares 20000 bytes but sends 10000, then waits on the latch. Progress therefore
            // stays at 10000 / 20000 = 50% until release.countDown() lets the rest through, or 10
            // seconds pass.
            exchange.sendResponseHeaders(200, 20000);
            OutputStream body = exchange.getResponseBody();
            body.write(new byte[10000]);
            body.flush();
            try {
                release.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            body.write(new byte[10000]);
            body.close();
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // %s receives the path; only /app.apk has a context, so a request for missing.apk gets the
        // server's 404 reply.
        String download = "\"action\":{\"behaviour\":\"get\",\"behaviours\":{\"get\":{\"selector\":"
                + "\"download\"}},\"title\":\"The app\",\"url\":\"" + base + "/%s\"}";
        deliver(app, "dl2", item("dl1", "app", "notf", String.format(download, "app.apk")),
                item("dl2", "app", "notf", String.format(download, "missing.apk")));

        // setPackage keeps the broadcast inside the app, and extra_notify_id picks the item whose
        // first work runs.
        Intent click = new Intent("com.daldato.library.notify.DO_FIRST_WORK").setPackage(app.getPackageName());
        app.sendBroadcast(click.putExtra("extra_notify_id", "dl1"));
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(() -> downloadNotification() != null
                && "50%".equals(text(applied(downloadNotification()), IdRes.notify_notifycationbar_download_progress_tips)));
        View views = applied(downloadNotification());
        assertEquals("The app", text(views, IdRes.notify_notifycationbar_download_progress_title));
        assertTrue(shadowOf(downloadNotification().contentIntent).isImmutable());

        release.countDown();
        waitFor(() -> NotifyCenter.getItem("dl1").isCompleted() && downloadNotification() == null);
        // The finished file holds all 20000 bytes, and a successful download shows no toast.
        assertEquals(20000, new File(app.getFilesDir(), "notify/downloads/app.apk").length());
        assertNull(ShadowToast.getLatestToast());

        // click already carries dl1, because putExtra above returned the same intent; the copy
        // replaces that extra with dl2.
        app.sendBroadcast(new Intent(click).putExtra("extra_notify_id", "dl2"));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // A failed download shows this toast text, posts no progress notification and leaves the
        // item uncompleted.
        assertEquals("下载失败", ShadowToast.getTextOfLatestToast());
        assertNull(downloadNotification());
        assertFalse(NotifyCenter.getItem("dl2").isCompleted());
    }
}
