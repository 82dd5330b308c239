/*
 * Drives the real-name form opened by UserAuthFragment.forUserAuthFragment. Empty or malformed
 * fields only toast, and nothing reaches /antiIndulgence/verified. A valid submit posts name, ID
 * and current uid, asks for the login time again and closes the form. The close button opens a
 * tips dialog whose buttons depend on the message the form was opened with.
 */
package com.dorrivan.integrate.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.start.SdkTestBase;

import org.junit.Test;

import java.time.LocalDate;
import java.util.Map;

/** The SDK's real-name form: its field checks, the submit, and the close button. */
public class UserAuthFragmentTest extends SdkTestBase {

    @Test
    public void fieldChecksSendNothing() throws Exception {
        Activity activity = phone.start(MainActivity.class);
        UserAuthFragment.forUserAuthFragment(activity);
        phone.settle();
        phone.tap("提交认证");
        assertEquals("请输入真实姓名", lastToast());
        phone.type("et_name 张三");
        phone.tap("提交认证");
        assertEquals("请输入身份证号", lastToast());
        // A generated valid number with its check character replaced by "Y".
        String wrongCheckDigit = UserAuthManageTest.idCard(LocalDate.of(1990, 3, 7)).substring(0, 17) + "Y";
        // A bad check character, month 13 and a too-short number all give the same toast.
        for (String id : new String[] {wrongCheckDigit, "11010119901307123X", "12345"}) {
            phone.type("et_id_card_num " + id);
            phone.tap("提交认证");
            assertEquals(id, "请输入合法身份证号", lastToast());
        }
        assertEquals(0, received("/antiIndulgence/verified").size());
        assertTrue("the form stays open", dialogText().contains("[提交认证]"));
    }

    @Test
    public void validSubmitVerifiesAndChecksTheTimeAgain() throws Exception {
        phone.start(MainActivity.class);
        UserAuthManageTest.logIn(phone, "登录", "bufValid1");
        String id = UserAuthManageTest.idCard(LocalDate.of(1990, 3, 7));
        UserAuthManageTest.verify(phone, LocalDate.of(1990, 3, 7));
        Map<String, String> form = received("/antiIndulgence/verified").get(0);
        assertEquals("张三", form.get("name"));
        assertEquals(id, form.get("idCard"));
        assertEquals(UserAuthManage.getUid(), form.get("userId"));
        // One time request came at login and one more after the verify.
        assertEquals(2, received("/antiIndulgence/getLoginTime").size());
        assertTrue("the form closed", !dialogText().contains("[提交认证]"));
    }

    @Test
    public void closeShowsTipsByMessage() throws Exception {
        Activity activity = phone.start(MainActivity.class);
        UserAuthFragment.forUserAuthFragment(activity, "未实名禁止消费");
        phone.settle();
        phone.tap("dyb_auth_btn_close");
        // "未实名禁止消费" gives continue-playing and verify buttons.
        assertEquals("未实名禁止消费\n    buttons: [继续游戏] [去实名认证]", dialogText());

        UserAuthFragment.forUserAuthFragment(activity, "请先实名认证");
        phone.settle();
        phone.tap("dyb_auth_btn_close");
        // "请先实名认证" swaps continue for going offline.
        assertEquals("请先实名认证\n    buttons: [下线] [去实名认证]", dialogText());
    }
}
