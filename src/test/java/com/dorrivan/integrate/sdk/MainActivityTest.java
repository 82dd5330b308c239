/*
 * Exercises the base build's MainActivity, where login, switching, paying and role reporting each
 * go through the app's own dialogs. It checks toasts, dialogs, the floating view and the forms the
 * test server got. login() is the shared first step: it starts the activity with a random account,
 * passes real-name verification and dismisses the result, leaving a logged-in player. Tests that
 * start a second login first wait past the SDK's 3 s guard. Floating-view tests feed raw
 * MotionEvents to the view's first child, then settle so posted work runs before the dialog is
 * checked.
 */
package com.dorrivan.integrate.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorrivan.achive.FloatView;
import com.dorrivan.start.Phone;
import com.dorrivan.start.SdkTestBase;

import org.junit.Test;

import java.util.Map;
import java.util.UUID;

/** The test app in the base package: one button per SDK call, results shown as toasts. */
public class MainActivityTest extends SdkTestBase {

    /** A new account each time, so the server sees a guest who verifies as an adult. */
    private String login() throws Exception {
        // The letter t plus the first 8 hex digits of a random UUID, for example t3f2a9c1b, so the
        // server has never seen the account and treats it as a guest.
        String account = "t" + UUID.randomUUID().toString().replace("-", "").substring(0, 8);
        phone.start(MainActivity.class);
        // The first 登录 opens the login dialog, and the second one submits the typed account.
        phone.tap("登录");
        phone.type(account);
        phone.tap("登录");
        // tap returns whether the button was found, so this asserts that the guest prompt
        // appeared.
        assertTrue(phone.tap("去实名认证"));
        phone.type("et_name 张三");
        phone.type("et_id_card_num 11010119900307803X");
        phone.tap("提交认证");
        // Dismisses the verification result so each test continues without a dialog open.
        phone.tap("知道了");
        return account;
    }

    @Test
    public void initRunsOnStart() throws Exception {
        phone.start(MainActivity.class);
        assertTrue(Phone.toasts().contains("DYBSDK 初始化成功！"));
        // Exactly one init report per start.
        assertEquals(1, received("/api/submitInit").size());
    }

    @Test
    public void loginVerifiesTheGuestThenLogsIn() throws Exception {
        String account = login();
        Map<String, String> login = received("/api/login").get(0);
        assertTrue(login.get("token").contains("\"uid\":\"" + account + "\""));
        // This passes only if at least one verification request arrived; its fields are not
        // checked here.
        assertEquals("1", received("/antiIndulgence/verified").isEmpty() ? null : "1");
        assertTrue(lastToast().startsWith("DYBSDK 登录成功！ u"));
        assertEquals(1, received("/api/submitLogin").size());
    }

    @Test
    public void switchAccountLogsInAnotherAccount() throws Exception {
        login();
        phone.tap("切换账号");
        assertTrue(dialogText().startsWith("切换账号接口测试"));
        phone.type("guest9876");
        phone.tap("登录");
        // a new account is a guest: continuing without real name still logs in
        phone.tap("继续游戏");
        assertTrue(lastToast().startsWith("DYBSDK 登录成功！ u"));
        // The regex keeps only the uid value from the second login's JSON token, which shows that
        // the switched account is the one sent.
        assertEquals("guest9876", received("/api/login").get(1).get("token").replaceAll(".*\"uid\":\"(\\w+)\".*", "$1"));
    }

    @Test
    public void switchListenerStartsANewLoginFromTheFloatView() throws Exception {
        login();
        phone.waitFor(3000); // past the 3 s login guard, as the switch starts a new login
        // The image that takes the touches is the FloatView's first child, and the FloatView is
        // looked up by class.
        View floatImage = ((FloatView) phone.find(null, FloatView.class)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart make a tap, not a drag.
        floatImage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        floatImage.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        // Lets posted work run before the dialog is read.
        phone.settle();
        assertTrue(dialogText().startsWith("游戏中切换账号测试"));
        // Leaving the in-game switch dialog fires the switch listener, which toasts and opens a
        // fresh login dialog.
        phone.tap("退出");
        assertTrue(Phone.toasts().contains("DYBSDK 切换账号!"));
        assertTrue(dialogText().startsWith("登录接口测试"));
    }

    @Test
    public void draggingTheFloatViewDownOrLeftOpensNothing() throws Exception {
        login();
        View floatImage = ((FloatView) phone.find(null, FloatView.class)).getChildAt(0);
        long now = SystemClock.uptimeMillis();
        // Each row holds the down x and y, then the move and up x and y: the first drags 35 px
        // down (y 5 to 40), the second 35 px left (x 40 to 5), and neither may open a dialog.
        for (int[] drag : new int[][] {{5, 5, 5, 40}, {40, 5, 5, 5}}) {
            floatImage.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, drag[0], drag[1], 0));
            floatImage.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, drag[2], drag[3], 0));
            floatImage.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, drag[2], drag[3], 0));
            phone.settle();
            assertNull(dialogText());
        }
    }

    @Test
    public void aNewActivityGetsItsOwnFloatView() throws Exception {
        login();
        phone.waitFor(3000); // past the 3 s login guard
        // A second MainActivity on top, so logging in from it must attach a float view to this
        // activity.
        Activity second = phone.start(MainActivity.class);
        phone.tap("登录");
        phone.type("guest9877");
        phone.tap("登录");
        phone.tap("继续游戏");
        FloatView floatView = phone.find(null, FloatView.class);
        assertNotNull(floatView);
        // The view's context is the activity it was added to.
        assertSame(second, floatView.getContext());
    }

    @Test
    public void logoutAsksThenReports() throws Exception {
        login();
        phone.tap("注销");
        // Logout asks first, and confirming both reports the logout and closes the dialog.
        assertTrue(dialogText().startsWith("提示\n    是否退出账号？"));
        phone.tap("确定");
        assertEquals("DYBSDK 账号退出成功!", lastToast());
        assertNull(dialogText());
    }

    @Test
    public void payOrdersThenAsksForPayWays() throws Exception {
        login();
        phone.tap("支付");
        assertTrue(dialogText().startsWith("支付接口测试"));
        // The second 支付 is the dialog's button, which sends the order with product 1350 and money
        // 1.
        phone.tap("支付");
        Map<String, String> order = received("/api/order").get(0);
        assertEquals("1350", order.get("productId"));
        assertEquals("1", order.get("money"));
        // The toast shows the transaction ID that the payway request carried, tying the order to
        // the pay-way request.
        assertTrue(Phone.toasts().contains("DYBSDK 交易流水号：" + received("/api/payway").get(0).get("transactionId")));
    }

    @Test
    public void roleDataReportsEachSubmitType() throws Exception {
        login();
        phone.tap("进入游戏");
        // Entering the game shows a result dialog and a toast at once, and also queries the role's
        // VIP status once.
        assertTrue(dialogText().startsWith("提交信息接口测试(进入游戏)"));
        assertEquals("DYBSDK 用户信息上传成功！ ENTER_GAME", lastToast());
        assertEquals("666", received("/api/submitEntergame").get(0).get("roleId"));
        assertEquals(1, received("/api/selectRoleVipStatus").size());
        phone.tap("知道了");
        phone.tap("创建角色");
        assertTrue(dialogText().startsWith("提交信息接口测试(创建角色)"));
        phone.tap("知道了");
        phone.tap("角色升级");
        // Level-up reports without a dialog, so only its toast is checked.
        assertNull(dialogText());
        assertTrue(Phone.toasts().contains("DYBSDK 用户信息上传成功！ LEVEL_UP"));
        phone.tap("退出游戏");
        assertTrue(dialogText().startsWith("提交信息接口测试(退出游戏)"));
        StringBuilder types = new StringBuilder();
        for (Map<String, String> report : received("/api/reportRoleInfo")) {
            types.append(report.get("submitType"));
        }
        // Create role, level-up and exit reach reportRoleInfo as types 2, 3 and 4 in tap order,
        // while entering the game went to its own endpoint.
        assertEquals("234", types.toString());
    }

    @Test
    public void backKeyAsksToExitWithTheIntegrationReport() throws Exception {
        phone.start(MainActivity.class);
        phone.back();
        String exit = dialogText();
        assertTrue(exit.startsWith("提示\n    是否退出游戏？"));
        // No login was made in this test, so the exit dialog's integration report lists the
        // missing login call.
        assertTrue(exit.contains("SDK接入检测："));
        assertTrue(exit.contains("未调用登录接口: DYBSDK.login"));
        assertNotNull(phone.find("再玩玩", View.class));
        // 是的 confirms, and the process must exit with status 0.
        assertEquals(Integer.valueOf(0), exitStatus(() -> phone.tap("是的")));
    }
}
