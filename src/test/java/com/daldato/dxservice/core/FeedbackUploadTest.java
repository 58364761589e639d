package com.daldato.dxservice.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.obvador.screenrecorder.easy.main.settings.FeedbackUtils;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/** The feedback upload behind FeedbackUtils answers whether the server took it (local server only). */
@RunWith(RobolectricTestRunner.class)
public class FeedbackUploadTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    @After
    public void tearDown() {
        System.clearProperty("dxservice.endpoint.feedback");
        if (server != null) {
            server.stop(0);
        }
    }

    private String startServer(final int answer, final List<String> bodies) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/feedback", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                body.write(buffer, 0, n);
            }
            bodies.add(exchange.getRequestMethod() + " " + body.toString("UTF-8"));
            exchange.sendResponseHeaders(answer, -1);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/feedback";
        System.setProperty("dxservice.endpoint.feedback", url);
        return url;
    }

    @Test
    public void acceptedFeedbackIsTrue() throws Exception {
        List<String> bodies = new ArrayList<>();
        startServer(201, bodies);

        assertTrue(FeedbackUtils.saveFeedback(app, "pkg.name", "1.0_1", "It works"));
        assertTrue(bodies.get(0).startsWith("POST "));
        JSONObject json = new JSONObject(bodies.get(0).substring(5));
        assertEquals("pkg.name", json.getString("pkg"));
        assertEquals("1.0_1", json.getString("version"));
        assertEquals("It works", json.getString("body"));
    }

    @Test
    public void refusedOrUnreachableFeedbackIsFalse() throws Exception {
        List<String> bodies = new ArrayList<>();
        startServer(500, bodies);
        assertFalse(FeedbackUtils.saveFeedback(app, "pkg.name", "1.0_1", "Refused"));
        assertEquals(1, bodies.size());

        server.stop(0);
        server = null;
        assertFalse(FeedbackUtils.saveFeedback(app, "pkg.name", "1.0_1", "Unreachable"));
    }
}
