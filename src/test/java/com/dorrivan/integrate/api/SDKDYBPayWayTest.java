/*
 * Creates a real order by tapping pay, then feeds SDKDYB's handler hand-built pay-way messages and
 * checks each outcome. A web-pay answer opens a dialog with the pay URL and posts one signed
 * report to /data/ADManageSubmit. A confined answer opens nothing and reports nothing, and what=2
 * toasts a network error. The second test puts a decimal amount into the pending pay params and
 * checks the reported amount, plus the empty default of a report bean's device field.
 */
package com.dorrivan.integrate.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Message;

import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SubmitAdBean;
import com.dorrivan.standin.SdkServerStandIn;
import com.dorrivan.start.SdkTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;

/** What SDKDYB does with the pay ways of an order: web pay, nothing when confined, a network toast. */
public class SDKDYBPayWayTest extends SdkTestBase {

    @Test
    public void payWayAnswersOpenTheWebPayOrStopOrToast() throws Exception {
        loggedIn("tester01");
        phone.tap("支付");
        phone.tap("支付");
        // The order id is read from the request the SDK sent to /api/payway, so the expected URL
        // and sign use the same transactionId.
        String orderId = received("/api/payway").get(0).get("transactionId");
        String url = "http://127.0.0.1:" + phone.port + "/sdk/pay.html?transactionId=" + orderId;
        // Cleared so the report counts below see only what the hand-sent messages cause.
        SdkServerStandIn.received.clear();

        send(0, 1, payWays(false, true, url));
        // The dialog text renders a web view as "[web page <url>]", which shows the exInfo URL was
        // loaded.
        assertTrue(dialogText(), dialogText().contains("[web page " + url + "]"));
        assertEquals(1, received("/data/ADManageSubmit").size());
        Map<String, String> report = received("/data/ADManageSubmit").get(0);
        assertEquals(orderId, report.get("transactionId"));
        // The report sign is md5(exInfo + transactionId + secret), with no separators.
        assertEquals(md5(report.get("exInfo") + orderId + "dybtestsecret"), report.get("sign"));

        int dialogs = ShadowDialog.getShownDialogs().size();
        send(0, 1, payWays(true, true, url));
        // With confineChannelPay true, nothing opens even though isWapPay is also true.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(1, received("/data/ADManageSubmit").size());

        // what=2 with no payload is the network failure case.
        send(2, 0, null);
        assertEquals("请检查您的网络连接状态后重试", lastToast());
    }

    @Test
    public void webPayReportTakesAnAmountWithDecimalsAndUnsetFields() throws Exception {
        loggedIn("tester02");
        phone.tap("支付");
        phone.tap("支付");
        // tempParams is private, hence reflection. Money "6.50" is reported as rmb "650", that is,
        // converted to cents.
        ReflectionHelpers.<PayParams>getField(SDKDYB.getInstance(), "tempParams").setMoney("6.50");
        send(0, 1, payWays(false, true, "about:blank"));
        String exInfo = received("/data/ADManageSubmit").get(0).get("exInfo");
        assertEquals("650", new JSONObject(exInfo).getString("rmb"));

        SubmitAdBean noDevice = new SubmitAdBean();
        noDevice.setGameId("3001");
        // A bean with only gameId set still gives device2 as "" rather than leaving it out.
        assertEquals("", new JSONObject(noDevice.getTrackData()).getString("device2"));
    }

    private void send(int what, int arg1, Object obj) throws Exception {
        Handler handler = SDKDYB.getInstance().mHandler;
        // Goes through the handler and then settles, so the message is handled on the main looper
        // before the asserts.
        handler.sendMessage(Message.obtain(handler, what, arg1, 0, obj));
        phone.settle();
    }

    private static JSONObject payWays(boolean confined, boolean wapPay, String url) throws Exception {
        JSONObject data = new JSONObject().put("confineChannelPay", confined).put("isWapPay", wapPay).put("exInfo", url);
        // Shape of a pay-way answer: code 200 and a data object whose exInfo carries the pay URL.
        return new JSONObject().put("code", 200).put("data", data);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        // BigInteger(1, …) reads the digest as positive, and %032x keeps its leading zeros, giving
        // the 32-character hex MD5.
        return String.format("%032x", new BigInteger(1, digest));
    }
}
