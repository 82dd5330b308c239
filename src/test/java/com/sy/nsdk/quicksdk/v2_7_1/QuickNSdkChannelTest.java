/*
 * Checks how QuickNSdk turns a game order into QuickSDK's order. Cards and gift packs are bought
 * as one of themselves; other goods become coins at ten per unit of money, with the amount kept as
 * given. Most tests pay straight through the pay component or NSdk and read the two order lines
 * QuickNSdk logs under the NSdk tag. The last one goes through the full DYBSDK pay path to show
 * where a fractional money value is let through and where it is stopped.
 */
package com.sy.nsdk.quicksdk.v2_7_1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.provider.Settings;

import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.manager.DYBPyComponent;
import com.dorrivan.integrate.manager.DYBUserComponent;
import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.start.Phone;
import com.dorrivan.start.SdkTestBase;
import com.sy.nsdk.NSdk;
import com.sy.nsdk.bean.NSPayInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** QuickNSdk's order rules, and the money checks on the way to it, in the channel package. */
public class QuickNSdkChannelTest extends SdkTestBase {

    /** The test app started (SDK and QuickNSdk initialised) with a role entered through the user component. */
    private Activity startWithRole() throws Exception {
        // Starting the test app initialises the SDK and QuickNSdk before any role is set.
        Activity activity = phone.start(MainActivity.class);
        SubmitExtraDataParams role = new SubmitExtraDataParams();
        role.setSubmitType(1);
        role.setServerId("2018");
        role.setServerName("班德尔城");
        role.setRoleId("666");
        role.setRoleName("李青");
        role.setRoleLevel("9");
        role.setrExInfo("1700000000");
        // Sets role 666 on server 2018 through the user component with submitType 1, the same ids
        // order() puts in each payment.
        DYBUserComponent.getInstance().setData(activity, role);
        return activity;
    }

    private static PayParams order(String productName, String money) {
        PayParams params = new PayParams();
        // The order id repeats the product name, so each payment in one test has its own id.
        params.setOrderId("T-" + productName);
        params.setProductId("p1");
        params.setProductName(productName);
        params.setProductDesc("desc");
        params.setMoney(money);
        params.setServerId("2018");
        params.setServerName("班德尔城");
        params.setRoleId("666");
        params.setRoleName("李青");
        params.setRoleLevel("9");
        params.setRoleVIPLevel("1");
        params.setRoleParty("无");
        params.setRoleBalance("0");
        return params;
    }

    /** Pays through the pay component as the SDK does after the order, and returns QuickNSdk's order lines. */
    private List<String> payThroughComponent(Activity activity, PayParams params) throws Exception {
        // Log lines from before this payment are skipped by index, so earlier payments in the same
        // test do not leak in.
        int before = logs("NSdk").size();
        DYBPyComponent.getInstance().py(activity, params);
        phone.settle();
        List<String> lines = new ArrayList<>();
        for (String line : logs("NSdk").subList(before, logs("NSdk").size())) {
            // Keeps the two lines QuickNSdk logs per order: the product name with its count, then
            // the count with the amount.
            if (line.startsWith("productName:") || line.startsWith("orderInfo.")) {
                lines.add(line);
            }
        }
        return lines;
    }

    @Test
    public void cardsAndGiftPacksBuyOneOfThemselvesOtherGoodsAreConfiguredCoinsTimesRatio() throws Exception {
        Activity activity = startWithRole();
        // A month card at 30 buys one card for 30.0.
        assertEquals(Arrays.asList("productName:月卡 Count:1", "orderInfo.getCount():>1@orderInfo.getAmount():>30.0"),
                payThroughComponent(activity, order("月卡", "30")));
        assertEquals(Arrays.asList("productName:新手礼包 Count:1", "orderInfo.getCount():>1@orderInfo.getAmount():>6.0"),
                payThroughComponent(activity, order("新手礼包", "6")));
        // Any other product becomes the coin item: money 6 gives count 60 and amount 6.0.
        assertEquals(Arrays.asList("productName:元宝 Count:60", "orderInfo.getCount():>60@orderInfo.getAmount():>6.0"),
                payThroughComponent(activity, order("钻石", "6")));
        // Server and level that are not numbers fall back (to 88/99) and the order still goes to QuickSDK.
        PayParams oddRole = order("钻石", "1");
        oddRole.setServerId("s1");
        oddRole.setRoleLevel("lv9");
        // Money 1 gives count 10.
        assertEquals(Arrays.asList("productName:元宝 Count:10", "orderInfo.getCount():>10@orderInfo.getAmount():>1.0"),
                payThroughComponent(activity, oddRole));
    }

    @Test
    public void payBeforeAnyRoleStillReachesQuickSdk() throws Exception {
        // No role is set before paying, and the order still goes through.
        Activity activity = phone.start(MainActivity.class);
        assertEquals(Arrays.asList("productName:元宝 Count:60", "orderInfo.getCount():>60@orderInfo.getAmount():>6.0"),
                payThroughComponent(activity, order("钻石", "6")));
    }

    @Test
    public void amountKeepsTheFractionTheCountDropsAndUnpaidIsCode32() throws Exception {
        Activity activity = startWithRole();
        NSPayInfo info = new NSPayInfo();
        info.productId = "p1";
        info.productName = "钻石";
        info.productDesc = "desc";
        // Price is in hundredths: 650 is amount 6.5, while the count uses only the whole 6, giving
        // 60 rather than 65.
        info.price = 650;
        info.serverId = 2018;
        info.roleLevel = 9;
        info.privateField = "T-650";
        // A one-element array, so the callback lambda can record the status.
        final int[] code = new int[1];
        NSdk.getInstance().pay(activity, info, (statusCode, result) -> code[0] = statusCode);
        phone.settle();
        assertTrue(logs("NSdk").contains("productName:元宝 Count:60"));
        assertTrue(logs("NSdk").contains("orderInfo.getCount():>60@orderInfo.getAmount():>6.5"));
        // The unpaid result reaches the callback as status 32.
        assertEquals(32, code[0]);
    }

    @Test
    public void moneyWithFractionPassesTheCheckerButSdkImplRefusesIt() throws Exception {
        // A new device id, so this test logs in as a fresh account.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "beef" + System.nanoTime());
        Activity activity = startWithRole();
        phone.tap("登录");
        phone.tap("去实名认证");
        phone.type("et_name 张三");
        phone.type("et_id_card_num 110101199003070011");
        phone.tap("提交认证");
        final List<String> ids = new ArrayList<>();
        DYBSDK.startPay(activity, order("钻石", "6.5"), new GameNewPayCallBack() {
            public void payFail() {
            }

            public void paySuccess() {
            }

            public void payCancel() {
            }

            public void payTransactionId(String transactionId) {
                ids.add(transactionId);
            }
        });
        phone.settle();
        // The integer-money check did not stop 6.5.
        assertFalse(Phone.toasts().contains("dyb_pay error: 订单金额请传入整数字符串！"));
        // The order reached the server with the money as sent.
        assertEquals("6.5", received("/api/order").get(0).get("money"));
        // The server's transaction id came back once.
        assertEquals(1, ids.size());
        // The refusal comes after the order, as a toast.
        assertEquals("支付金额获取异常，请联系客服人员~", lastToast());
        for (String line : logs("NSdk")) {
            // QuickNSdk logged no order line, so nothing went on to QuickSDK.
            assertFalse(line, line.startsWith("productName:"));
        }
    }
}
