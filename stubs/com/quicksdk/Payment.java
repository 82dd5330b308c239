/* Stand-in for QuickSDK (not available): billing; no payment can be made, so every order is answered as unpaid. */
package com.quicksdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.notifier.PayNotifier;

public class Payment {
    private static final Payment INSTANCE = new Payment();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private Payment() {
    }

    public static Payment getInstance() {
        return INSTANCE;
    }

    public void pay(Activity activity, final OrderInfo orderInfo, GameRoleInfo roleInfo) {
        final PayNotifier notifier = QuickSDK.getInstance().getPayNotifier();
        if (notifier == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifier.onFailed(orderInfo.getCpOrderID(), "未支付", "billing stand-in: no payment made");
            }
        });
    }
}
