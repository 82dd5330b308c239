/*
 * Calls PyManager.getPayWays for order T42 as user u42 and records each Message the SDK posts to
 * the test's main-looper handler. An ok answer arrives as what 0, arg1 1, with the parsed JSON in
 * obj. Each failure tried here gives what 2: a port with no listener, a chunked body cut off
 * mid-stream, and an answer that is not JSON. requestPayWays sets the login result on the SDKDYB
 * singleton before each call, and the form the server receives carries its userId and subChannel.
 */
package com.dorrivan.integrate.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.standin.SdkServerStandIn;
import com.dorrivan.start.SdkTestBase;

import org.json.JSONObject;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The pay-way request after an order: its answer reaches SDKDYB's handler as a message. */
public class PyManagerTest extends SdkTestBase {
    private final List<Message> messages = new ArrayList<>();
    /**
     * Looper recycles a message after handleMessage returns, so a copy is kept instead of the
     * original.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            messages.add(Message.obtain(msg));
        }
    };

    @Test
    public void anOkAnswerArrivesAsWhat0Arg1WithTheJson() throws Exception {
        requestPayWays();
        assertEquals(1, messages.size());
        Message message = messages.get(0);
        assertEquals(0, message.what);
        assertEquals(1, message.arg1);
        JSONObject data = ((JSONObject) message.obj).getJSONObject("data");
        assertFalse(data.getBoolean("confineChannelPay"));
        assertFalse(data.getBoolean("isWapPay"));
        // exInfo points at the pay page for this transaction id.
        assertTrue(data.getString("exInfo"), data.getString("exInfo").endsWith("/pay.html?transactionId=T42"));

        Map<String, String> form = received("/api/payway").get(0);
        assertEquals("T42", form.get("transactionId"));
        assertEquals("u42", form.get("userId"));
        assertEquals("900001", form.get("advChannel"));
        assertEquals("9001", form.get("advSubChannel"));
        // The sign is the MD5 hex of userId, then "dybtestkey" (the config's logKey), then
        // "dybtestsecret".
        assertEquals(md5("u42" + "dybtestkey" + "dybtestsecret"), form.get("sign"));
    }

    @Test
    public void aFailedRequestArrivesAsWhat2() throws Exception {
        phone.start(MainActivity.class);
        // With the server stopped, the first request finds nothing listening on the port.
        SdkServerStandIn.stop();
        try {
            requestPayWays();
            // A bare socket then takes the same port (backlog 1, loopback only) and answers once
            // with a broken body; try-with-resources frees the port before the finally block
            // restarts the server.
            try (ServerSocket server = new ServerSocket(phone.port, 1, InetAddress.getByName("127.0.0.1"))) {
                new Thread(() -> breakOffAfter200(server)).start();
                requestPayWays();
            }
        } finally {
            // The server is restarted even when a step throws, so later tests still find it on the
            // port.
            SdkServerStandIn.start(phone.port);
        }
        // Each of the two failures posts exactly one message.
        assertEquals(2, messages.size());
        assertEquals(2, messages.get(0).what);
        assertEquals(2, messages.get(1).what);
    }

    /** Answers one request with 200 and a body that breaks off. */
    private static void breakOffAfter200(ServerSocket server) {
        try (Socket client = server.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
            for (String line = ""; line != null && !line.equals("0"); line = in.readLine()) { // to the form's last chunk
            }
            // Reads the empty line that ends the chunked request body, so the whole request is
            // consumed before the answer is written.
            in.readLine();
            // Declares a 5-byte chunk, sends the 5 bytes {"cod and closes without a final chunk,
            // so reading the body fails after a 200 status.
            client.getOutputStream().write("HTTP/1.1 200 OK\r\nTransfer-Encoding: chunked\r\n\r\n5\r\n{\"cod\r\n"
                    .getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // The method runs as a thread's Runnable, which cannot throw checked exceptions.
            throw new UncheckedIOException(e);
        }
    }

    @Test
    public void anAnswerThatIsNotJsonArrivesAsWhat2() throws Exception {
        phone.start(MainActivity.class);
        serverAnswers("<html>busy</html>");
        requestPayWays();
        assertEquals(1, messages.size());
        assertEquals(2, messages.get(0).what);
    }

    private void requestPayWays() throws Exception {
        // top() is null until an activity is started; the ok test relies on this, while the
        // failure tests start MainActivity themselves.
        if (phone.top() == null) {
            phone.start(MainActivity.class);
        }
        LoginResult login = new LoginResult();
        login.setUserId("u42");
        login.setSubChannel("9001");
        SDKDYB.getInstance().setLoginResult(login);
        PayParams order = new PayParams();
        order.setOrderId("T42");
        PyManager.getInstance().getPayWays(handler, order);
        // Lets the request finish and the handler's messages be delivered before the assertions
        // run.
        phone.settle();
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, …) reads the digest as positive, and %032x pads to 32 hex digits, so a
        // digest that begins with zero bytes keeps its length.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
