/*
 * Drives the settings feedback dialog against a local HTTP server started for each test, checking
 * what gets posted and what is queued in DetailsDatabase. setUp starts the server, opens the
 * settings tab and empties the queue. useServer then points the feedback endpoint system property
 * either at that server or at a dead port, and tearDown clears the property and stops the server.
 * The first test expects a successful send to leave the queue empty; the second expects a failed
 * send to be stored and later delivered when another FeedbackDialog is constructed.
 */
package com.obvador.screenrecorder.easy.main.settings;

import static com.obvador.screenrecorder.easy.main.videos.HomeTestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.widget.EditText;

import com.obvador.screenrecorder.easy.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class FeedbackDialogTest {
    /**
     * System property the tests use to redirect where the dialog posts feedback; it is cleared
     * after each test so it never leaks into another.
     */
    private static final String ENDPOINT = "dxservice.endpoint.feedback";
    private HttpServer server;
    /**
     * Filled on the server's handler thread and read on the test thread, hence the copy-on-write
     * list.
     */
    private final List<String> bodies = new CopyOnWriteArrayList<>();
    private SettingsFragment settings;
    private DetailsDatabase database;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system pick a free port, which useServer reads back; a backlog of 0
        // takes the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feedback", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                bodies.add(new String(in.readAllBytes(), "UTF-8"));
            }
            // A length of -1 sends the 200 status with no response body.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        database = DetailsDatabase.getInstance(RuntimeEnvironment.getApplication());
        recordDir();
        settings = startHomeTab(3, SettingsFragment.class);
        // Removes records queued by earlier tests so the size checks below start from zero.
        for (Object r : database.getRecords()) {
            database.deleteRecord(((FeedbackRecord) r).recordId);
        }
    }

    @After
    public void tearDown() {
        System.clearProperty(ENDPOINT);
        server.stop(0);
    }

    private void useServer(boolean reachable) {
        System.setProperty(ENDPOINT, reachable
                ? "http://127.0.0.1:" + server.getAddress().getPort() + "/feedback"
                : "http://127.0.0.1:1/feedback");
    }

    private FeedbackDialog openAndSend(String text) {
        settings.getView().findViewById(R.id.item_feedback).performClick();
        FeedbackDialog dialog = (FeedbackDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_editor)).setText(text);
        dialog.sendButton.performClick();
        return dialog;
    }

    @Test
    public void sendsFeedbackWithThePrefilledContact() throws Exception {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
                .addAccount(new Account("me@example.com", "com.google"));
        useServer(true);
        settings.getView().findViewById(R.id.item_feedback).performClick();
        FeedbackDialog dialog = (FeedbackDialog) ShadowDialog.getLatestDialog();
        assertEquals("me@example.com", ((EditText) dialog.findViewById(R.id.et_contact_editor)).getText().toString());
        assertFalse(dialog.sendButton.isEnabled());
        ((EditText) dialog.findViewById(R.id.input_editor)).setText("too slow");
        assertTrue(dialog.sendButton.isEnabled());

        dialog.sendButton.performClick();
        assertFalse(dialog.isShowing());
        // The toast comes after the upload finishes off the main thread, so this polls instead of
        // asserting right away.
        waitUntil(() -> "Thanks for your feedback".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, bodies.size());
        assertTrue(bodies.get(0).contains("too slow Contact: me@example.com"));
        assertEquals(0, database.getRecords().size());
    }

    @Test
    public void failedFeedbackIsKeptAndResentByTheNextDialog() throws Exception {
        useServer(false);
        openAndSend("crash on stop");
        waitUntil(() -> "Feedback not sent; it will be sent later".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, database.getRecords().size());

        useServer(true);
        // Constructing the dialog is enough to resend the queued record; it is never shown here.
        new FeedbackDialog(settings.getActivity());
        waitUntil(() -> database.getRecords().size() == 0);
        assertEquals(1, bodies.size());
        assertTrue(bodies.get(0).contains("crash on stop"));
    }
}
