package com.dorrivan.integrate.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.start.Phone;
import com.dorrivan.start.SdkTestBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

/** Anti-addiction after login in the base test app: the remaining time picks the tips mode. */
public class UserAuthManageTest extends SdkTestBase {

    /** The test app's login ("登录") or switch ("切换账号") with an account in the simulated login dialog. */
    static void logIn(Phone phone, String button, String account) throws Exception {
        assertTrue(phone.tap(button));
        assertTrue(phone.type(account));
        assertTrue(phone.tap("登录"));
    }

    /** A valid ID card number for someone born on that day. */
    static String idCard(LocalDate birth) {
        // 6 digits + yyyyMMdd + 3 digits make the 17 digits the weights cover.
        String number = "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "123";
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * weights[i];
        }
        // Example: 1990-03-07 gives 11010119900307123, a weighted sum of 174, and 174 % 11 = 9,
        // which picks '3', so the number is 110101199003071233.
        return number + "10X98765432".charAt(sum % 11);
    }

    /** Fills the real-name form that 去实名认证 opens and submits it. */
    static void verify(Phone phone, LocalDate birth) throws Exception {
        assertTrue(phone.tap("去实名认证"));
        assertTrue(phone.type("et_name 张三"));
        assertTrue(phone.type("et_id_card_num " + idCard(birth)));
        assertTrue(phone.tap("提交认证"));
    }

    private static boolean loggedIn() {
        for (String toast : Phone.toasts()) {
            // This toast appears only once the SDK's login callback has run, so tips that hold
            // back the login leave it absent.
            if (toast.startsWith("DYBSDK 登录成功！ u")) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void guestWithTimeLeftGetsNotCheckTipsBeforeLogin() throws Exception {
        phone.start(MainActivity.class);
        logIn(phone, "登录", "bumGuest1");
        String dialog = dialogText();
        // A guest is allowed 60 minutes.
        assertTrue(dialog, dialog.contains("您当前为游客账号，可体验60分钟"));
        assertTrue(dialog, dialog.endsWith("buttons: [继续游戏] [去实名认证]"));
        assertEquals(UserAuthManage.getUid(), received("/antiIndulgence/getLoginTime").get(0).get("userId"));
        // The login is held back while the tips dialog is open.
        assertFalse(loggedIn());
    }

    @Test
    public void verifiedAdultLogsInWithoutDialog() throws Exception {
        phone.start(MainActivity.class);
        logIn(phone, "登录", "bumAdult1");
        verify(phone, LocalDate.of(1990, 3, 7));
        assertTrue(loggedIn());
        int shown = ShadowDialog.getShownDialogs().size();
        logIn(phone, "切换账号", "bumAdult1");
        // getLoginTime came at the first login, after the verify and at the switch. submitLogin
        // came after the verify and at the switch.
        assertEquals(3, received("/antiIndulgence/getLoginTime").size());
        assertEquals(2, received("/api/submitLogin").size());
        // only the switch's own login dialog opened: no tips
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void minorWithTimeLeftGetsTipsThenPlays() throws Exception {
        phone.start(MainActivity.class);
        logIn(phone, "登录", "bumMinor1");
        // Someone aged 12 is a minor with 90 minutes left today.
        verify(phone, LocalDate.now().minusYears(12));
        String dialog = dialogText();
        assertTrue(dialog, dialog.contains("您当前为未成年账号，今日还可游戏90分钟。"));
        assertTrue(dialog, dialog.endsWith("buttons: [好的]"));
        assertFalse(loggedIn());
        phone.tap("好的");
        assertTrue(loggedIn());
        // The play-time timer exists once the login goes on.
        assertNotNull(UserAuthManage.mTimer);
    }

    @Test
    public void playTimeIsReportedAtLogoutAndNoTimeLeftForcesOffline() throws Exception {
        phone.start(MainActivity.class);
        logIn(phone, "登录", "bumTime1");
        phone.tap("继续游戏"); // login goes on, the play-time timer starts
        UserAuthManage.currentTime -= 60 * 60; // an hour of play since the timer started
        phone.tap("注销");
        phone.tap("确定");
        assertEquals("DYBSDK 账号退出成功!", lastToast());
        // Logout clears the timer.
        assertNull(UserAuthManage.mTimer);
        assertEquals(1, received("/antiIndulgence/reportOnline").size());
        // currentTime is in seconds, so moving it back 3600 gives a report of 60 minutes.
        assertEquals("60", received("/antiIndulgence/reportOnline").get(0).get("minute"));
        assertEquals(UserAuthManage.getUid(), received("/antiIndulgence/reportOnline").get(0).get("userId"));

        logIn(phone, "切换账号", "bumTime1");
        String dialog = dialogText();
        assertTrue(dialog, dialog.contains("您当前为游客账号"));
        // The same guest account now gets the no-time dialog, with 下线 in place of 继续游戏.
        assertTrue(dialog, dialog.endsWith("buttons: [下线] [去实名认证]"));
        phone.back();
        // Back leaves the forced-offline dialog as it was.
        assertEquals(dialog, dialogText());
    }

    @Test
    public void aFailedTypeChangeStillAsksForTheTimeLeft() throws Exception {
        Activity activity = phone.start(MainActivity.class);
        // Points the base URL at a path under which the requests below are recorded, and the type
        // change is expected to fail there.
        HttpUrl.getInstance().setUrl("http://127.0.0.1:" + phone.port + "/sdk/gone/");
        UserAuthManage.auth(activity, "bumType1", "1");
        phone.settle();
        assertEquals(1, received("/gone/antiIndulgence/changeUserType").size());
        // The time request goes to the same base even after the type change fails.
        assertEquals(1, received("/gone/antiIndulgence/getLoginTime").size());
    }

    @Test
    public void payBlockPicksTheModeByUserType() throws Exception {
        Activity activity = phone.start(MainActivity.class);
        UserAuthManage.mUid = "bumPay1";
        UserAuthBean user = new UserAuthBean("bumPay1", "0", 30, false);
        // The user is stored through UserAuthDao so that payAuth reads type "0" for the current
        // uid.
        UserAuthDao.getInstance().createUser(activity, user);
        UserAuthManage.payAuth(activity, 1025, "未实名禁止消费");
        phone.settle();
        // Code 1025 with type "0" gives continue-playing and verify buttons.
        assertTrue(dialogText(), dialogText().endsWith("未实名禁止消费\n    buttons: [继续游戏] [去实名认证]"));

        user.setType("3");
        UserAuthDao.getInstance().setUserType(activity, user);
        UserAuthManage.payAuth(activity, 1025, "未成年禁止消费");
        phone.settle();
        // Type "3" gives a single 好的 button.
        assertTrue(dialogText(), dialogText().endsWith("未成年禁止消费\n    buttons: [好的]"));

        int shown = ShadowDialog.getShownDialogs().size();
        UserAuthManage.payAuth(activity, 1024, "其他错误");
        phone.settle();
        // Code 1024 opens no dialog.
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }
}
