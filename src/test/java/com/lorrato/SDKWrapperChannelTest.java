/*
 * Drives the game shell end to end under Robolectric. Each test starts the splash or main activity
 * and feeds JSON messages to the Egret bridge as JS would, calling phone.settle() before it checks
 * anything. It then checks what came back: answers to JS, toasts, dialogs, the clipboard, started
 * intents, and the requests the SDK's server saw. Answers to JS are read back from the log under
 * the Egret tag, so they are seen only once the bridge has logged them. Tests that need a
 * logged-in player go through startGameAndLogin first, which gives each one a new device id.
 */
package com.lorrato;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.dorrivan.start.Phone;
import com.dorrivan.start.SdkTestBase;
import com.sy.nsdk.quicksdk.v2_7_1.SplashActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The game shell in the channel package: JS messages in through sendToNative, answers out through sendToJS. */
public class SDKWrapperChannelTest extends SdkTestBase {

    /**
     * Role fields spliced into a message's JSON after a comma: role r42 on server 7 at level 12,
     * which the role and pay tests look for in the server's forms.
     */
    private static final String ROLE = "\"serverId\":\"7\",\"serverName\":\"七区\",\"roleId\":\"r42\",\"roleName\":\"阿狸\","
            + "\"roleLevel\":\"12\",\"roleVIPLevel\":\"3\",\"roleBalance\":\"50\",\"society\":\"无\",\"rExInfo\":\"1700000000\"";
    /**
     * Counts new players across the run, so ids stay different even when two calls fall in the
     * same nanosecond.
     */
    private static int players;

    private final Application app = RuntimeEnvironment.getApplication();

    private static void js(String json) {
        // Each call is one message from JS; tests call phone.settle() afterwards before checking
        // its effects.
        EgretNativeAndroid.callFromJs("sendToNative", json);
    }

    /** The messages sent to JS so far. */
    private static List<String> toJs() {
        List<String> messages = new ArrayList<>();
        // Rebuilt from the whole log on every call, so a later call also returns earlier answers;
        // the count of 2 in sendLogoutRestartsTheGame includes the login answer.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(EgretNativeAndroid.TAG)) {
            if (item.msg.startsWith("sendToJS ")) {
                // Keeps only the JSON after the prefix, which tests parse or compare whole.
                messages.add(item.msg.substring("sendToJS ".length()));
            }
        }
        return messages;
    }

    /** A player new to the game on this phone. */
    private String newPlayer() {
        String androidId = "feed" + (++players) + System.nanoTime();
        // The device id the SDK reads on this phone; the login test expects it back inside
        // thirdAccoutId and deviceInfo.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        return androidId;
    }

    /** Guest tips, real-name form, an adult's ID number. */
    private void passRealName() throws Exception {
        phone.tap("去实名认证");
        phone.type("et_name 张三");
        phone.type("et_id_card_num 110101199003070011");
        phone.tap("提交认证");
    }

    private void startGameAndLogin() throws Exception {
        newPlayer();
        phone.start(SplashActivity.class);
        js("{\"func_name\":\"send_login\"}");
        phone.settle();
        passRealName();
        // The first answer must be the login one; the logout test counts on the next answer being
        // at index 1.
        assertTrue(toJs().toString(), toJs().get(0).contains("\"func_name\":\"send_login\""));
    }

    @Test
    public void quickSdkSplashOpensTheGameMainActivity() throws Exception {
        phone.start(SplashActivity.class);
        // The splash hands over to the game activity as soon as it starts.
        assertTrue(String.valueOf(phone.top()), phone.top() instanceof MainActivity);
        // The bridge's first log line is its initialise call with an https address, ahead of any
        // sendToJS line.
        assertTrue(logs(EgretNativeAndroid.TAG).get(0), logs(EgretNativeAndroid.TAG).get(0).startsWith("initialize https://"));
        // Init is reported to the server once per start.
        assertEquals(1, received("/api/submitInit").size());
    }

    @Test
    public void sendLoginWaitsForInitThenAnswersWithTheLoginData() throws Exception {
        String androidId = newPlayer();
        phone.launch(new Intent(app, MainActivity.class));
        js("{\"func_name\":\"send_login\"}");
        // Right after the message, init has not finished, so the login must wait for it rather
        // than fail.
        assertFalse(SDKWrapper.getInstance().SdkInitSuccess);
        phone.settle();
        // Only after settling does exactly one login request reach the server.
        assertEquals(1, received("/api/login").size());
        passRealName();

        // One answer only, the login reply; the real-name steps send nothing to JS.
        assertEquals(1, toJs().size());
        JSONObject message = new JSONObject(toJs().get(0));
        assertEquals("send_login", message.getString("func_name"));
        JSONObject data = message.getJSONArray("args").getJSONObject(0);
        assertEquals("900001", data.getString("advChannel"));
        assertEquals("9001", data.getString("subChannel"));
        assertEquals("1001", data.getString("appId"));
        assertEquals("1.1.2", data.getString("sdkVersion"));
        // The field name is used as it stands; the value is "1" before the device id, so feed3123
        // gives 1feed3123.
        assertEquals("1" + androidId, data.getString("thirdAccoutId"));
        assertTrue(data.getString("userId").startsWith("u"));
        assertFalse(data.getString("token").isEmpty());
        assertEquals(androidId, new JSONObject(data.getString("deviceInfo")).getString("androidId"));
    }

    @Test
    public void sendLoginFallWhenQuickSdkHasNoAccountOnThisPhone() throws Exception {
        // An empty device id leaves the QuickSDK side with no account, so JS gets send_login_fall
        // and no login request is made at all.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "");
        phone.start(SplashActivity.class);
        js("{\"func_name\":\"send_login\"}");
        phone.settle();
        assertEquals(Arrays.asList("{\"func_name\":\"send_login_fall\"}"), toJs());
        assertEquals("DYBSDK 登录失败！", lastToast());
        assertTrue(received("/api/login").isEmpty());
    }

    @Test
    public void sendLogoutRestartsTheGame() throws Exception {
        startGameAndLogin();
        js("{\"func_name\":\"send_logout\"}");
        phone.settle();
        // The login answer, then restartGame.
        assertEquals(2, toJs().size());
        assertEquals("{\"func_name\":\"restartGame\"}", toJs().get(1));
    }

    @Test
    public void sendExitGameAsksThenExitsTheProcess() throws Exception {
        phone.start(SplashActivity.class);
        js("{\"func_name\":\"send_exit_game\"," + ROLE + "}");
        phone.settle();
        String dialog = dialogText();
        // The dialog text is the title, then the question, then a buttons line listing both
        // choices.
        assertTrue(dialog, dialog.startsWith("退出\n    是否退出游戏?\n    buttons:") && dialog.contains("[确定]")
                && dialog.contains("[取消]"));
        // Tapping confirm ends the process with status 0, which exitStatus returns.
        assertEquals(Integer.valueOf(0), exitStatus(() -> phone.tap("确定")));
    }

    @Test
    public void roleMessagesReachTheServerAndQuickSdk() throws Exception {
        startGameAndLogin();
        // Each message is settled before the next, so the server and QuickSDK see them in this
        // order.
        for (String message : new String[] {"send_enter_server", "send_createrole", "send_levelup"}) {
            js("{\"func_name\":\"" + message + "\"," + ROLE + "}");
            phone.settle();
        }
        // Only entering the server posts submitEntergame; its form carries serverId as gameZoneId
        // and roleLevel as level.
        Map<String, String> enter = received("/api/submitEntergame").get(0);
        assertEquals("r42", enter.get("roleId"));
        assertEquals("7", enter.get("gameZoneId"));
        assertEquals("12", enter.get("level"));
        List<String> reported = new ArrayList<>();
        for (Map<String, String> form : received("/api/reportRoleInfo")) {
            reported.add(form.get("submitType") + " " + form.get("roleId"));
        }
        // reportRoleInfo comes from create (type 2) and level-up (type 3) only; entering the
        // server posts none.
        assertEquals(Arrays.asList("2 r42", "3 r42"), reported);
        // QuickSDK gets all three messages, logged as updated, created, updated.
        assertEquals(Arrays.asList("role r42 on server 7 updated", "role r42 on server 7 created",
                "role r42 on server 7 updated"), logs("QuickSDK"));
    }

    @Test
    public void sendPayMakesTheOrderThenQuickSdkAnswersUnpaid() throws Exception {
        startGameAndLogin();
        js("{\"func_name\":\"send_enter_server\"," + ROLE + "}");
        phone.settle();
        js("{\"func_name\":\"send_pay\",\"orderId\":\"game-77\",\"productId\":\"p6\",\"productDesc\":\"60钻石\","
                + "\"productName\":\"钻石\",\"money\":\"6\",\"roleParty\":\"无\"," + ROLE + "}");
        phone.settle();
        // The game's orderId travels to the server as gameOrderId.
        Map<String, String> order = received("/api/order").get(0);
        assertEquals("game-77", order.get("gameOrderId"));
        assertEquals("6", order.get("money"));
        assertEquals("r42", order.get("roleId"));
        List<String> nsdk = logs("NSdk");
        // Diamonds for money 6 reach QuickSDK as 60 of the coin item, the ratio of 10 shown in
        // QuickNSdkChannelTest.
        assertTrue(nsdk.toString(), nsdk.contains("productName:元宝 Count:60"));
        boolean unpaid = false;
        for (String line : nsdk) {
            unpaid |= line.startsWith("支付失败,cpOrderID:=>T") && line.contains("message:=>未支付");
        }
        assertTrue(nsdk.toString(), unpaid);
    }

    @Test
    public void payAndRoleDataBeforeLoginAreRefused() throws Exception {
        phone.start(SplashActivity.class);
        js("{\"func_name\":\"send_pay\",\"orderId\":\"game-78\",\"money\":\"6\"," + ROLE + "}");
        js("{\"func_name\":\"send_enter_server\"," + ROLE + "}");
        phone.settle();
        // One not-logged-in toast per message, and neither message reaches the server or QuickSDK.
        assertEquals(Arrays.asList("尚未登录！", "尚未登录！"), Phone.toasts());
        assertTrue(received("/api/order").isEmpty());
        assertTrue(received("/api/submitEntergame").isEmpty());
        assertTrue(logs("QuickSDK").isEmpty());
    }

    @Test
    public void copyStringPutsTheTextOnTheClipboard() throws Exception {
        phone.start(SplashActivity.class);
        js("{\"func_name\":\"copyString\",\"string\":\"邀请码 ABC123\"}");
        phone.settle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first clip item holds the text unchanged, including the space.
        assertEquals("邀请码 ABC123", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void showToastShowsTheText() throws Exception {
        phone.start(SplashActivity.class);
        js("{\"func_name\":\"showToast\",\"string\":\"活动已开始\"}");
        phone.settle();
        assertEquals("活动已开始", lastToast());
    }

    @Test
    public void joinQqGroupOpensQqOrSaysItIsMissing() throws Exception {
        phone.start(SplashActivity.class);
        js("{\"func_name\":\"joinQQGroup\",\"key\":\"k9\"}");
        // Peeked before settling, since the QQ intent is started while the message is handled; its
        // data URL ends with the key k9, percent-encoded.
        Intent started = shadowOf(app).peekNextStartedActivity();
        assertEquals("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp"
                + "%26p%3Dandroid%26k%3Dk9", started.getDataString());
        phone.settle();
        // A successful start shows no toast.
        assertNull(lastToast());
        // A phone where no app handles the intent: startActivity throws.
        shadowOf(app).checkActivities(true);
        js("{\"func_name\":\"joinQQGroup\",\"key\":\"k9\"}");
        phone.settle();
        // The failed start is caught and reported in a toast.
        assertEquals("未安装手Q或安装的版本不支持", lastToast());
    }

    @Test
    public void backKeyIsSentToJs() throws Exception {
        phone.start(SplashActivity.class);
        phone.back();
        // Back is forwarded to JS as onBackPressed, and the activity is left running.
        assertEquals(Arrays.asList("{\"func_name\":\"onBackPressed\"}"), toJs());
        assertFalse(phone.top().isFinishing());
    }
}
