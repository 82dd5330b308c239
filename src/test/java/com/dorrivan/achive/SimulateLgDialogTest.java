/*
 * Tests the simulated login dialog of the base package. It covers the account rule, that leaving
 * before the answer shows no failure toast, the failure text without a network, and the login
 * history ordered by last use. Each login types an account and taps the login button, and the
 * /api/login requests the server received are counted.
 */
package com.dorrivan.achive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.start.Phone;
import com.dorrivan.start.SdkTestBase;
import com.dorrivan.standin.SdkServerStandIn;

import org.junit.Test;

/** The base package's simulated login dialog: the account rule and the login history. */
public class SimulateLgDialogTest extends SdkTestBase {

    /**
     * Opens the dialog with the given button, then types and submits an account.
     */
    private void logIn(String button, String account) throws Exception {
        phone.tap(button);
        phone.type(account);
        phone.tap("登录");
    }

    /**
     * Every rejected account keeps the dialog open with the invalid-account toast, and no request
     * is sent.
     */
    @Test
    public void accountMustBeSixToTenLettersOrDigits() throws Exception {
        phone.start(MainActivity.class);
        phone.tap("登录");
        // Too short (5), too long (11), an underscore, and non-Latin characters, each breaking the
        // six-to-ten letters-or-digits rule.
        for (String account : new String[] {"abc12", "abcdefghijk", "abc_123", "账号账号账号"}) {
            phone.type(account);
            phone.tap("登录");
            assertEquals(account, "输入账号不合法", lastToast());
        }
        assertEquals(0, received("/api/login").size());
        assertTrue(dialogText().endsWith("buttons: [登录] [取消]"));
    }

    /**
     * Both the dialog opened by the button and one built directly as TYPE_LOGIN send their
     * request, and neither shows the failure toast after back.
     */
    @Test
    public void backBeforeTheLoginResultLeavesNoFailure() throws Exception {
        Activity game = phone.start(MainActivity.class);
        phone.tap("登录");
        phone.type("bslBack01");
        // Clicking and going back without settling dismisses the dialog before the login answer
        // arrives.
        phone.find("登录", View.class).performClick();
        phone.back();
        new SimulateDialog(game, SimulateDialog.TYPE_LOGIN, "模拟登录", "", "确定", "取消").show();
        phone.find("确定", View.class).performClick();
        phone.back();
        assertEquals(2, received("/api/login").size());
        assertFalse(Phone.toasts().toString(), Phone.toasts().contains("DYBSDK 登录失败！"));
    }

    /**
     * With the server stopped, the dialog shows the failure text with a network error line, and a
     * failure toast follows.
     */
    @Test
    public void loginWithoutNetworkFails() throws Exception {
        phone.start(MainActivity.class);
        phone.tap("登录");
        phone.type("bslDown01");
        SdkServerStandIn.stop();
        try {
            phone.tap("登录");
        } finally {
            SdkServerStandIn.start(phone.port);
        }
        assertTrue(dialogText(), dialogText().startsWith("登录接口测试\n    登录失败！以下是失败信息\n    \n    网络异常"));
        assertEquals("DYBSDK 登录失败！", lastToast());
    }

    /**
     * After two logins, the history pre-fills the latest account and lists it first; logging in
     * again with the older account moves it back to the top.
     */
    @Test
    public void historyPutsTheLastUsedAccountFirst() throws Exception {
        phone.start(MainActivity.class);
        logIn("登录", "bslFirst1");
        logIn("切换账号", "bslSecond1");
        phone.tap("切换账号");
        assertTrue(dialogText(), dialogText().contains("[edit: bslSecond1]\n    账号登录记录：\n    bslSecond1\n    bslFirst1\n"));
        phone.type("bslFirst1");
        phone.tap("登录");
        phone.tap("切换账号");
        // Three logins in all, each sending its own /api/login request.
        assertTrue(dialogText(), dialogText().contains("[edit: bslFirst1]\n    账号登录记录：\n    bslFirst1\n    bslSecond1\n"));
        assertEquals(3, received("/api/login").size());
    }
}
