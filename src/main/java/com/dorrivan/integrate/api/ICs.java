/*
 * Opens a service page with CustomerServiceParams and answers support and SVIP checks;
 * setHistoricalTotalRecharg takes the total as a string.
 */
package com.dorrivan.integrate.api;

import android.app.Activity;

import com.dorrivan.integrate.bean.CustomerServiceParams;

public interface ICs {
    void openServicePage(Activity activity, CustomerServiceParams params);

    boolean isSupport();

    void setHistoricalTotalRecharg(String totalMoney);

    boolean isSvip();
}
