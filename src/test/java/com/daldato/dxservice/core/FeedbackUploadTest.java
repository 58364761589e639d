/*
 * Starts a local HttpServer on a free port and points the dxservice.endpoint.feedback system
 * property at it. It then checks that a feedback upload answered with 500 makes saveFeedback
 * return false after exactly one request.
 */
package com.daldato.dxservice.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.obvador.screenrecorder.easy.main.settings.FeedbackUtils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

/** The feedback upload behind FeedbackUtils counts as sent only on a 2xx answer (local server only). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackUploadTest {
    private HttpServer server;

    @After
    public void tearDown() {
        // Cleared after each test so that later tests do not post to the stopped server.
        System.clearProperty("dxservice.endpoint.feedback");
        server.stop(0);
    }

    @Test
    public void refusedFeedbackIsNotSent() throws Exception {
        final AtomicInteger posts = new AtomicInteger();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feedback", exchange -> {
            posts.incrementAndGet();
            exchange.getRequestBody().close();
            // Status 500 with length -1 sends the error status with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        System.setProperty("dxservice.endpoint.feedback",
                "http://127.0.0.1:" + server.getAddress().getPort() + "/feedback");

        assertFalse(FeedbackUtils.saveFeedback(RuntimeEnvironment.getApplication(), "pkg.name", "1.0_1", "Refused"));
        // Exactly one request, so a refused upload is not retried.
        assertEquals(1, posts.get());
    }
}
