/*
 * Drives the channel build's MainActivity through a simulated phone by tapping buttons and typing
 * into fields, then checks toasts, dialog text, log lines and the forms the test server received.
 * A test that needs a logged-in player goes through startAndLoginNewPlayer. It first gives the
 * device a fresh Android ID, so the server treats the player as an unverified guest. Phone.toasts
 * keeps growing through a test, so a test takes the count before an action and reads the rest with
 * toastsFrom to see only the toasts that action produced.
 */
package com.dorrivan.integrate.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;

import com.dorrivan.start.Phone;
import com.dorrivan.start.SdkTestBase;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The test app in the channel package: its buttons go through SDKImpl -> NSdk -> QuickNSdk -> QuickSDK. */
public class MainActivityChannelTest extends SdkTestBase {

    /**
     * Shared by all tests in the class and incremented in newPlayer, so two IDs made at the same
     * clock reading still differ.
     */
    private static int players;

    /** The toasts shown from index on. */
    private static List<String> toastsFrom(int index) {
        // An index equal to the current size gives an empty list; a larger index throws.
        List<String> toasts = Phone.toasts();
        return toasts.subList(index, toasts.size());
    }

    /** Starts the app and taps 登录 as a player new to the game: guest tips, real-name form, an adult's ID number. */
    private void startAndLoginNewPlayer() throws Exception {
        // Set before the activity starts, so the app reads the new ID at init and login, as the
        // token test shows with a uid built from this ID.
        newPlayer();
        phone.start(MainActivity.class);
        phone.tap("登录");
        phone.tap("去实名认证");
        phone.type("et_name 张三");
        phone.type("et_id_card_num 110101199003070011");
        phone.tap("提交认证");
        assertTrue(lastToast(), lastToast().startsWith("DYBSDK 登录成功！ u"));
    }

    /** A player new to the game on this phone. */
    private static String newPlayer() {
        // Counter plus clock, for example c0ffee3 followed by the nanoTime reading, gives an ID
        // that no earlier test in this process used.
        String androidId = "c0ffee" + (++players) + System.nanoTime();
        // Writing Secure.ANDROID_ID through the content resolver changes the Android ID the app
        // reads for this device.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, androidId);
        return androidId;
    }

    @Test
    public void initOnStartGoesThroughQuickSdk() throws Exception {
        phone.start(MainActivity.class);
        assertEquals(Arrays.asList("DYBSDK 初始化成功！"), Phone.toasts());
        assertTrue(logs("NSdk").contains("state: Inited"));
    }

    @Test
    public void newPlayerLogsInWithChannelTokenAfterRealName() throws Exception {
        String androidId = newPlayer();
        phone.start(MainActivity.class);
        phone.tap("登录");
        // The first login request is the one this tap made; its token field holds JSON built from
        // the device's Android ID.
        JSONObject token = new JSONObject(received("/api/login").get(0).get("token"));
        assertEquals("1" + androidId, token.getString("uid"));
        assertTrue(token.getString("sid").startsWith(androidId + ":"));
        assertEquals("quick", token.getString("channel"));
        assertEquals("2.7.1", token.getString("version"));
        // The server has already taken the login while the guest dialog is still open, offering a
        // 60-minute guest session or real-name verification.
        assertEquals("您当前为游客账号，可体验60分钟，实名认证后可继续游戏。\n    buttons: [继续游戏] [去实名认证]", dialogText());

        phone.tap("去实名认证");
        phone.type("et_name 张三");
        phone.type("et_id_card_num 110101199003070011");
        phone.tap("提交认证");
        // The number typed into et_id_card_num is the one the verification request carries.
        assertEquals("110101199003070011", received("/antiIndulgence/verified").get(0).get("idCard"));
        assertTrue(lastToast(), lastToast().startsWith("DYBSDK 登录成功！ u"));
        // The success toast and the NSdk logged-in state come only after verification.
        assertTrue(logs("NSdk").contains("state: Logined"));
    }

    @Test
    public void roleDataReachesServerAndQuickSdk() throws Exception {
        startAndLoginNewPlayer();
        // Toasts from the login are left out by reading only from this count on.
        int before = Phone.toasts().size();
        phone.tap("进入游戏");
        phone.tap("创建角色");
        phone.tap("角色升级");
        phone.tap("退出游戏");
        assertEquals(Arrays.asList("DYBSDK 用户信息上传成功！ ENTER_GAME", "DYBSDK 用户信息上传成功！CREATE_ROLE",
                "DYBSDK 用户信息上传成功！ LEVEL_UP", "DYBSDK 用户信息上传成功！ EXIT"), toastsFrom(before));
        // Entering the game goes to its own endpoint with type 1, while the next three taps reach
        // reportRoleInfo as types 2, 3 and 4 in tap order.
        assertEquals("1", received("/api/submitEntergame").get(0).get("submitType"));
        List<String> reported = new ArrayList<>();
        for (Map<String, String> form : received("/api/reportRoleInfo")) {
            reported.add(form.get("submitType"));
        }
        assertEquals(Arrays.asList("2", "3", "4"), reported);
        // QuickSDK gets enter game, create role and level up, not the exit.
        assertEquals(Arrays.asList("role 666 on server 2018 updated", "role 666 on server 2018 created",
                "role 666 on server 2018 updated"), logs("QuickSDK"));
    }

    @Test
    public void payShowsOrderIdThenQuickSdkAnswersUnpaid() throws Exception {
        startAndLoginNewPlayer();
        phone.tap("进入游戏");
        phone.tap("支付");
        // The order form carries money 1, as set by the app's pay button.
        assertEquals("1", received("/api/order").get(0).get("money"));
        assertTrue(lastToast(), lastToast().startsWith("DYBSDK 交易流水号：T"));
        // The transaction ID is whatever follows the fixed toast prefix, and the NSdk pay-failure
        // log line must name the same ID as its cpOrderID.
        String transactionId = lastToast().substring("DYBSDK 交易流水号：".length());
        assertTrue(logs("NSdk").contains("支付失败,cpOrderID:=>" + transactionId
                + "message:=>未支付trace:>billing stand-in: no payment made"));
    }

    @Test
    public void logoutToastsOnce() throws Exception {
        startAndLoginNewPlayer();
        int before = Phone.toasts().size();
        phone.tap("注销");
        // Exactly one toast, so logout reports success once and not again from a second path.
        assertEquals(Arrays.asList("DYBSDK 账号退出成功!"), toastsFrom(before));
    }

    @Test
    public void switchAccountCallsSwitchListenerThenLogsInAgain() throws Exception {
        startAndLoginNewPlayer();
        // A player takes more than the SDK's 3 s login guard to get to the next button.
        Thread.sleep(3000);
        int before = Phone.toasts().size();
        // Switching first toasts the switch notice and then logs in again, which gives a second
        // login request and a second success toast.
        phone.tap("切换账号");
        List<String> after = toastsFrom(before);
        assertEquals(after.toString(), 2, after.size());
        assertEquals("DYBSDK 切换账号!", after.get(0));
        assertTrue(after.get(1), after.get(1).startsWith("DYBSDK 登录成功！ u"));
        assertEquals(2, received("/api/login").size());
    }

    @Test
    public void backKeyAsksAndConfirmExitsTheProcess() throws Exception {
        phone.start(MainActivity.class);
        // Only the title, the question and that both buttons exist are checked, not the order of
        // the buttons.
        phone.back();
        String dialog = dialogText();
        assertTrue(dialog, dialog.startsWith("退出\n    是否退出游戏?\n    buttons:") && dialog.contains("[确定]")
                && dialog.contains("[取消]"));
        phone.tap("取消");
        assertNull(dialogText());
        // Cancel left no dialog, so back must be pressed again before the confirm button can be
        // tapped.
        phone.back();
        // The confirm tap must end the process with status 0, which exitStatus captures.
        assertEquals(Integer.valueOf(0), exitStatus(() -> phone.tap("确定")));
    }
}
