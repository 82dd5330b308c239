/*
 * Tests DYBSDK.registerRealName's own dialog in the base package. Each test starts MainActivity,
 * opens the dialog with a callback that records results as text, then types a name and ID and taps
 * submit. It checks the toasts, the /antiIndulgence/verified requests the server received, the
 * recorded callbacks, and the daily counter kept in the TAN preferences as realNameCount in the
 * form date_count.
 */
package com.dorrivan.achive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.api.UserManager;
import com.dorrivan.integrate.callback.GameRealNameCallBack;
import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.standin.SdkServerStandIn;
import com.dorrivan.start.SdkTestBase;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/** DYBSDK.registerRealName in the base package: the SDK's own real-name dialog. */
public class RegisterRealNameDialogTest extends SdkTestBase {
    /**
     * An ID the dialog accepts; fieldChecksSendNothing changes only its last digit to get an ID
     * that is rejected.
     */
    private static final String ADULT_ID = "110101199003071233";

    /**
     * Callback results as "success <type>" or "fail <code> <msg>", in arrival order.
     */
    private final List<String> results = new ArrayList<>();
    private Activity activity;

    /**
     * Opens the dialog with a fresh recording callback; tests that reopen it keep appending to the
     * same results list.
     */
    private void open() throws Exception {
        DYBSDK.registerRealName(activity, new GameRealNameCallBack() {
            @Override
            public void onSuccess(String type) {
                results.add("success " + type);
            }

            @Override
            public void onFail(int code, String msg) {
                results.add("fail " + code + " " + msg);
            }
        });
        phone.settle();
    }

    private void submit(String name, String id) throws Exception {
        phone.type("et_name " + name);
        phone.type("et_id_card_num " + id);
        phone.tap("提交认证");
    }

    /**
     * The preferences file where the dialog keeps realNameCount.
     */
    private SharedPreferences tan() {
        return activity.getSharedPreferences("TAN", 0);
    }

    /**
     * Today in the yyyy-MM-dd form that prefixes realNameCount, for example a value ending in "_1"
     * after the first commit.
     */
    private static String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    /**
     * An empty name, an empty ID and a malformed ID each stop at their own toast, and nothing is
     * sent, counted or reported to the callback.
     */
    @Test
    public void fieldChecksSendNothing() throws Exception {
        activity = phone.start(MainActivity.class);
        open();
        submit("", ADULT_ID);
        assertEquals("请输入真实姓名！", lastToast());
        submit("张三", "");
        assertEquals("请输入身份证号！", lastToast());
        // Same length and digits as ADULT_ID except the last, so the dialog shows the check-ID
        // toast instead of sending.
        submit("张三", "110101199003071238");
        assertEquals("请检查输入的身份证号是否正确！", lastToast());
        assertEquals(0, received("/antiIndulgence/verified").size());
        assertNull(tan().getString("realNameCount", null));
        assertTrue(results.isEmpty());
    }

    /**
     * Logs in through the simulated login dialog first, so the request carries the logged-in
     * user's id. Success reports type 1, closes the dialog and starts today's count at 1.
     */
    @Test
    public void submitVerifiesTheLoggedInUser() throws Exception {
        activity = phone.start(MainActivity.class);
        phone.tap("登录");
        phone.type("brnSubmit1");
        phone.tap("登录");
        open();
        submit("张三", ADULT_ID);
        Map<String, String> form = received("/antiIndulgence/verified").get(0);
        assertEquals("张三", form.get("name"));
        assertEquals(ADULT_ID, form.get("idCard"));
        assertEquals(UserManager.getInstance().getUserId(), form.get("userId"));
        assertEquals("[success 1]", results.toString());
        assertTrue("dialog closed", !dialogText().contains("[提交认证]"));
        assertEquals(today() + "_1", tan().getString("realNameCount", null));
    }

    @Test
    public void tenCommitsADay() throws Exception {
        activity = phone.start(MainActivity.class);
        // Seeding 9 for today lets exactly one more commit through, which brings the count to 10.
        tan().edit().putString("realNameCount", today() + "_9").commit();
        open();
        submit("张三", ADULT_ID);
        assertEquals(1, received("/antiIndulgence/verified").size());
        assertEquals(today() + "_10", tan().getString("realNameCount", null));

        // At 10 for today, the submit stops at the daily-limit toast, with no new request and no
        // change to the counter.
        open();
        submit("张三", ADULT_ID);
        assertEquals("今日认证次数已达十次，请明天再试！", lastToast());
        assertEquals(1, received("/antiIndulgence/verified").size());
        assertEquals(today() + "_10", tan().getString("realNameCount", null));

        // The dialog is still open after the limit toast, so the same form is submitted again. A
        // count from an earlier day no longer blocks: a second request is sent and the counter
        // restarts at 1 for today.
        tan().edit().putString("realNameCount", "2000-01-01_10").commit();
        submit("张三", ADULT_ID);
        assertEquals(2, received("/antiIndulgence/verified").size());
        assertEquals(today() + "_1", tan().getString("realNameCount", null));
    }

    /**
     * The first click counts toward realNameCount even though its request fails and reports fail
     * -1. The second click, 200 ms later, gets the too-frequent toast and is neither sent, counted
     * nor reported.
     */
    @Test
    public void secondTapWithinASecondIsNotCounted() throws Exception {
        activity = phone.start(MainActivity.class);
        open();
        phone.type("et_name 张三");
        phone.type("et_id_card_num " + ADULT_ID);
        SdkServerStandIn.stop(); // no network: the first tap fails and the form stays open
        try {
            View sure = phone.find("提交认证", View.class);
            sure.performClick();
            Thread.sleep(200);
            sure.performClick();
            phone.settle();
        } finally {
            // Restarted in finally so that later tests still have a server even if a click throws.
            SdkServerStandIn.start(phone.port);
        }
        assertEquals("请求过于频繁，请稍后提交！", lastToast());
        assertEquals("[fail -1 认证失败]", results.toString());
        assertEquals(today() + "_1", tan().getString("realNameCount", null));
    }

    /**
     * An answer with code 200 but no data field still ends as fail -1.
     */
    @Test
    public void anAnswerWithoutDataReportsFailure() throws Exception {
        activity = phone.start(MainActivity.class);
        open();
        serverAnswers("{\"code\":200,\"error_msg\":\"\"}");
        submit("张三", ADULT_ID);
        assertEquals("[fail -1 认证失败]", results.toString());
    }

    /**
     * The close button reports -1 with the cancel message and dismisses the dialog.
     */
    @Test
    public void closeReportsCancel() throws Exception {
        activity = phone.start(MainActivity.class);
        open();
        phone.tap("dyb_auth_btn_close");
        assertEquals("[fail -1 取消认证]", results.toString());
        // dialogText() is null when no dialog is left showing, so both outcomes count as closed.
        assertTrue("dialog closed", dialogText() == null || !dialogText().contains("[提交认证]"));
    }
}
