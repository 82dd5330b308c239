/*
 * Runs HttpTask against the shared test server and against a throwaway local server, and records
 * each callback result in answers: the body on completion, or the word fault. settle is called
 * after each execute, so the background request and the main-thread callback finish before the
 * next request or assertion. That keeps answers in request order.
 */
package com.dorrivan.integrate.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dorrivan.integrate.network.HttpConnectionUtil.HttpConnectionCallback;
import com.dorrivan.integrate.network.HttpConnectionUtil.HttpMethod;
import com.dorrivan.start.SdkTestBase;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** HttpTask: an AsyncTask request whose answer comes back on the main thread. */
public class HttpTaskTest extends SdkTestBase {
    /**
     * Filled by callback in the order the callbacks run; JUnit makes a fresh instance for each
     * test, so it starts empty every time.
     */
    private final List<String> answers = new ArrayList<>();

    private final HttpConnectionCallback callback = new HttpConnectionCallback() {
        @Override
        public void onComplete(String response, Object custom) {
            answers.add(response);
        }

        @Override
        public void onFault() {
            answers.add("fault");
        }
    };

    @Test
    public void getAndPostAnswerWithTheBody() throws Exception {
        String base = "http://127.0.0.1:" + phone.port + "/sdk/";
        Map<String, Object> form = new HashMap<>();
        form.put("token", "player01");
        // The check page answers with the plain text ok.
        new HttpTask(base + "check.html", HttpMethod.GET, new HashMap<String, Object>(), callback).execute();
        phone.settle();
        // The POST sends the form, and the server's record of the request shows that the token
        // arrived.
        new HttpTask(base + "api/login", HttpMethod.POST, form, callback).execute();
        phone.settle();
        assertEquals("ok", answers.get(0));
        assertEquals(2, answers.size());
        assertTrue(answers.get(1), answers.get(1).startsWith("{\"code\":200,"));
        assertEquals("player01", received("/api/login").get(0).get("token"));
    }

    @Test
    public void emptyAnswerIsAFault() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress.
        HttpServer empty = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        empty.createContext("/", exchange -> {
            // A length of -1 sends a 200 reply with no body, and HttpTask must report that as a
            // fault.
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        empty.start();
        try {
            new HttpTask("http://127.0.0.1:" + empty.getAddress().getPort() + "/", HttpMethod.GET,
                    new HashMap<String, Object>(), callback).execute();
            phone.settle();
        } finally {
            // Stopped in finally so the server does not keep running if the request throws.
            empty.stop(0);
        }
        assertEquals(Collections.singletonList("fault"), answers);
    }
}
