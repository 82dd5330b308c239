package com.dorrivan.integrate;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;

import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.start.Phone;
import com.dorrivan.start.SdkTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * DYBSDK.login and startPay accept one call in 3 s; later calls inside the window are dropped.
 * The SDK's classes read the wall clock (Robolectric does not instrument them), so the test
 * waits on the same clock.
 */
public class DYBSDKGuardsTest extends SdkTestBase {

    @Test
    public void loginWithin3sOfTheLastAcceptedOneIsDropped() throws Exception {
        MainActivity game = phone.start(MainActivity.class);
        game.login(null);
        // Taken after the first call returns, so the SDK's own timestamp is no later than this one
        // and waitPast(accepted, 3000) cannot end inside its window.
        long accepted = System.currentTimeMillis();
        game.login(null);
        phone.settle();
        // Only the first login opened its test dialog; the second call, a few milliseconds later,
        // opened nothing and left no toast.
        assertEquals(1, dialogsTitled("登录接口测试"));
        waitPast(accepted, 3000);
        game.login(null);
        phone.settle();
        assertEquals(2, dialogsTitled("登录接口测试"));
    }

    @Test
    public void payWithin3sOfTheLastAcceptedOneIsRefusedWithAToast() throws Exception {
        MainActivity game = phone.start(MainActivity.class);
        game.pay(null);
        long accepted = System.currentTimeMillis();
        game.pay(null);
        phone.settle();
        // Unlike login, a throttled pay is not silent: it leaves the "too frequent" toast.
        assertEquals("请求频繁，请稍后重试~", lastToast());
        assertEquals(1, dialogsTitled("支付接口测试"));
        waitPast(accepted, 3000);
        game.pay(null);
        phone.settle();
        assertEquals(2, dialogsTitled("支付接口测试"));
    }

    @Test
    public void aCallRefusedForMissingInitStillStartsTheWindow() throws Exception {
        // A bare Activity with no SDK init, so every call that passes the throttle is refused with
        // the not-initialized toast.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        DYBSDK.login(game, "", null);
        DYBSDK.startPay(game, null, null);
        long refused = System.currentTimeMillis();
        DYBSDK.login(game, "", null);
        DYBSDK.startPay(game, null, null);
        waitPast(refused, 3000);
        DYBSDK.login(game, "", null);
        DYBSDK.startPay(game, null, null);
        phone.settle();
        // Trace: the first pair gives two init toasts; the pair inside the window gives a single
        // throttle toast (login is dropped silently, pay toasts); after the wait the third pair
        // gives two init toasts again, so the refused first pair did start the window.
        assertEquals(Arrays.asList("SDK尚未初始化！", "SDK尚未初始化！", "请求频繁，请稍后重试~",
                "SDK尚未初始化！", "SDK尚未初始化！"), Phone.toasts());
    }

    private void waitPast(long since, long millis) throws Exception {
        // Polls the real clock in 100 ms steps, because the SDK compares System.currentTimeMillis
        // and not Robolectric's scheduler time.
        while (System.currentTimeMillis() - since < millis) {
            phone.waitFor(100);
        }
    }

    private static int dialogsTitled(String title) {
        int count = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // A dialog counts when the text Phone.describe renders for its decor view begins with
            // the title.
            if (Phone.describe(dialog.getWindow().getDecorView()).startsWith(title)) {
                count++;
            }
        }
        return count;
    }
}
