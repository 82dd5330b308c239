/* Stand-in for QuickSDK (not available): billing; no payment can be made, so every order is answered as unpaid. */
package com.quicksdk;

import android.app.Activity;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.PayNotifier;

public class Payment {
    private static final Payment INSTANCE = new Payment();

    private Payment() {
    }

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, OrderInfo orderInfo, GameRoleInfo roleInfo) {
        PayNotifier notifier = QuickSDK.getInstance().payNotifier;
        QuickSDK.post(() -> notifier.onFailed(orderInfo.getCpOrderID(), "未支付", "billing stand-in: no payment made"));
    }
}
