/*
 * Walks the pay and role-data checks of ParamsCheckoutUtils field by field. Each call with
 * incomplete params must fail and toast the message for the first missing or bad field; the test
 * then fills that field and calls again. This proves the order of the checks and that each failure
 * shows its message. A fully filled object must then pass, and the pay check must add no toast
 * when it does.
 */
package com.dorrivan.integrate.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.start.Phone;
import com.dorrivan.start.SdkTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

/** The checks on the game's pay and role data, in the base package (the simulation). */
public class ParamsCheckoutUtilsTest extends SdkTestBase {
    private Activity activity;

    @Before
    public void activity() {
        // A plain activity that has been set up is enough to show toasts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void payFieldsAreCheckedInOrderWithOneToastEach() throws Exception {
        assertFalse(ParamsCheckoutUtils.checkoutPay(activity, null));
        assertToast("dyb_pay error: 支付参数错误！");
        PayParams p = new PayParams();
        // Entry i is the message expected before fill step i runs, so the two lists must keep the
        // same length and order.
        List<String> messages = Arrays.asList("订单号不能为空！", "商品ID不能为空！", "商品名称不能为空！",
                "商品描述不能为空！", "订单金额请传入整数字符串！", "订单金额请传入整数字符串！", "服务器ID不能为空！",
                "服务器名称不能为空！", "角色ID不能为空！", "角色名不能为空！", "角色等级不能为空！", "角色VIP等级不能为空！",
                "角色阵营不能为空！", "角色游戏币余额不能为空！");
        // Each step fills the field the last toast named; in the simulation money "6.00" is refused.
        List<Consumer<PayParams>> fill = Arrays.asList(x -> x.setOrderId("o1"), x -> x.setProductId("1350"),
                x -> x.setProductName("10点劵"), x -> x.setProductDesc("获得10点劵"), x -> x.setMoney("6.00"),
                x -> x.setMoney("600"), x -> x.setServerId("2018"), x -> x.setServerName("班德尔城"),
                x -> x.setRoleId("666"), x -> x.setRoleName("李青"), x -> x.setRoleLevel("99"),
                x -> x.setRoleVIPLevel("1"), x -> x.setRoleParty("艾欧尼亚"), x -> x.setRoleBalance("100"));
        for (int i = 0; i < messages.size(); i++) {
            assertFalse(messages.get(i), ParamsCheckoutUtils.checkoutPay(activity, p));
            assertToast("dyb_pay error: " + messages.get(i));
            fill.get(i).accept(p);
        }
        // Counted before the passing call, so an unchanged count after settle shows that a pass
        // adds no toast.
        int toasts = Phone.toasts().size();
        assertTrue(ParamsCheckoutUtils.checkoutPay(activity, p));
        phone.settle();
        assertEquals(toasts, Phone.toasts().size());
    }

    @Test
    public void roleDataFieldsAreCheckedInOrderAndTheTimeMustBeATimestamp() throws Exception {
        assertFalse(ParamsCheckoutUtils.checkoutSetData(activity, null));
        assertToast("dyb_setData error: 提交信息参数错误！");
        SubmitExtraDataParams p = new SubmitExtraDataParams();
        // Starts as empty, and the balance check still fails on it with its not-empty message when
        // its turn comes.
        p.setRoleBalance("");
        // The type the object starts with and then type 5 are both refused with the same message;
        // type 1 gets past.
        List<String> messages = Arrays.asList("上传数据类型错误，请查看文档！", "上传数据类型错误，请查看文档！",
                "服务器ID不能为空！", "服务器名称不能为空！", "角色ID不能为空！", "角色名不能为空！", "角色等级不能为空！",
                "角色VIP等级不能为空！", "角色游戏币余额不能为空！", "角色阵营不能为空！", "角色创建时间不能为空！",
                "角色创建时间请输入时间戳！", "角色创建时间请输入时间戳！");
        // The creation time in rExInfo is refused as a date string and as 0123, then accepted as
        // 1700000000.
        List<Consumer<SubmitExtraDataParams>> fill = Arrays.asList(x -> x.setSubmitType(5),
                x -> x.setSubmitType(1), x -> x.setServerId("2018"), x -> x.setServerName("班德尔城"),
                x -> x.setRoleId("666"), x -> x.setRoleName("李青"), x -> x.setRoleLevel("99"),
                x -> x.setRoleVIPLevel("1"), x -> x.setRoleBalance("100"), x -> x.setSociety("艾欧尼亚"),
                x -> x.setrExInfo("2024-01-01 10:00:00"), x -> x.setrExInfo("0123"),
                x -> x.setrExInfo("1700000000"));
        for (int i = 0; i < messages.size(); i++) {
            assertFalse(messages.get(i), ParamsCheckoutUtils.checkoutSetData(activity, p));
            assertToast("dyb_setData error: " + messages.get(i));
            fill.get(i).accept(p);
        }
        // With the other fields valid, submit types 1 to 4 all pass.
        for (int type = 1; type <= 4; type++) {
            p.setSubmitType(type);
            assertTrue("type " + type, ParamsCheckoutUtils.checkoutSetData(activity, p));
        }
    }

    private void assertToast(String expected) throws Exception {
        // Toasts are posted, so settle runs before the last one is read.
        phone.settle();
        assertEquals(expected, lastToast());
    }
}
