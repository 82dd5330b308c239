/*
 * Opens the play-time tips dialog through UserAuthTipsFragment.forUserTipsFragment in each mode,
 * checks which buttons it renders and whether back closes it, then drives the not-check mode
 * through a login of the test app. The show helper opens a dialog and returns the text of the
 * topmost one, so each assertion sees the dialog just opened. The two login tests use accounts
 * whose login ends in the not-check dialog, and they read UserAuthManage.mTimer, static state that
 * the SDK sets.
 */
package com.dorrivan.integrate.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.start.SdkTestBase;

import org.junit.Test;

/** The play-time tips dialog: its buttons per mode, and the not-check mode's two ways on. */
public class UserAuthTipsFragmentTest extends SdkTestBase {

    /**
     * The title is "提示" plus the mode number, so the expected text shows which call produced the
     * dialog; settle runs pending work so the dialog is laid out before its text is read.
     */
    private String show(Activity activity, int mode, boolean checked) throws Exception {
        UserAuthTipsFragment.forUserTipsFragment(activity, "提示" + mode, mode, checked);
        phone.settle();
        return dialogText();
    }

    @Test
    public void buttonsPerMode() throws Exception {
        Activity activity = phone.start(MainActivity.class);
        assertEquals("提示0\n    buttons: [下线]", show(activity, UserAuthTipsFragment.MODE_FORCE_OFFLINE, true));
        phone.back();
        // After back, the same force-offline dialog is still on top.
        assertEquals("force-offline is not cancelable", "提示0\n    buttons: [下线]", dialogText());
        // With checked false, force-offline adds [去实名认证] beside [下线].
        assertEquals("提示0\n    buttons: [下线] [去实名认证]", show(activity, UserAuthTipsFragment.MODE_FORCE_OFFLINE, false));
        assertEquals("提示1\n    buttons: [继续游戏] [去实名认证]", show(activity, UserAuthTipsFragment.MODE_NOT_CHECK, true));
        assertEquals("提示2\n    buttons: [好的]", show(activity, UserAuthTipsFragment.MODE_TIPS, true));
        assertEquals("提示3\n    buttons: [好的]", show(activity, UserAuthTipsFragment.MODE_PRE_OFFLINE, true));
        // Earlier dialogs stay stacked, so back closes 提示3 and leaves 提示2 on top.
        phone.back();
        assertEquals("tips can be closed with back", "提示2\n    buttons: [好的]", dialogText());
    }

    @Test
    public void notCheckCheckOpensTheRealNameForm() throws Exception {
        phone.start(MainActivity.class);
        UserAuthManageTest.logIn(phone, "登录", "butCheck1");
        phone.tap("去实名认证");
        String form = dialogText();
        assertTrue(form, form.contains("[edit et_name: ") && form.contains("[edit et_id_card_num: "));
        assertTrue(form, form.contains("[提交认证]"));
        // Choosing real-name verification leaves the play timer unstarted, unlike continuing the
        // game below.
        assertNull(UserAuthManage.mTimer);
    }

    @Test
    public void notCheckCancelContinuesTheLoginAndStartsTheTimer() throws Exception {
        phone.start(MainActivity.class);
        UserAuthManageTest.logIn(phone, "登录", "butGo1");
        phone.tap("继续游戏");
        // The toast carries the uid followed by an underscore, and only that prefix is fixed.
        assertTrue(lastToast(), lastToast().startsWith("DYBSDK 登录成功！ " + UserAuthManage.getUid() + "_"));
        // Continuing submits the login exactly once.
        assertEquals(1, received("/api/submitLogin").size());
        assertNotNull(UserAuthManage.mTimer);
        assertTrue("tips closed", dialogText().startsWith("登录接口测试\n    登录成功！"));
    }
}
