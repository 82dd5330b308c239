/*
 * Init with a context, then four event calls that take no arguments.
 */
package com.dorrivan.integrate.adanalysis;

import android.content.Context;

public interface TrackPlattform {
    void init(Context context);

    void registerAccout();

    void loginAccout();

    void setPayment();

    void setEconomy();
}
