/*
 * Reads the authClose flag from the SDK config, treating a missing or non-"true" value as enabled,
 * and reports whether the activity is in landscape.
 */
package com.dorrivan.integrate.auth;

import android.app.Activity;
import android.content.res.Configuration;

import com.dorrivan.integrate.ComponentFactory;

public class UserAuthUtils {
    public static boolean isClose(Activity activity) {
        boolean isClose = Boolean.parseBoolean(ComponentFactory.getInstance().getSDKConfigData(activity).getValue("authClose"));
        return isClose;
    }

    public static boolean isScreenLandscape(Activity activity) {
        return activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }
}
