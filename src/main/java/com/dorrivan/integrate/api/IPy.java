/*
 * Two entry points: pay with PayParams, and qzonePay with zone and product ids.
 */
package com.dorrivan.integrate.api;

import android.app.Activity;

import com.dorrivan.integrate.bean.PayParams;

public interface IPy {
    void pay(Activity activity, PayParams params);

    void qzonePay(Activity activity, String zoneId, String productId);
}
