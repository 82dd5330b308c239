/* Stand-in for the NSdk aggregation framework (not available): base class of channel bindings; NSdk fills nsdk and log. */
package com.sy.nsdk.core;

import android.app.Activity;

import com.sy.nsdk.NSdk;
import com.sy.nsdk.bean.NSPayInfo;
import com.sy.nsdk.util.Logger;

public abstract class BaseSdk {
    protected NSdk nsdk;
    protected Logger log;

    protected abstract void startPay(Activity activity, NSPayInfo info, String outTradeNo, String result);

    /** Starts the channel payment with the game's order id as outTradeNo. */
    public void pay(Activity activity, NSPayInfo info) {
        startPay(activity, info, info.privateField, "");
    }
}
