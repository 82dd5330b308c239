/*
 * Provides logging under the "DybSdk" tag, with debug messages written only when the caller's flag
 * is true, and reads string values from the application's manifest metadata.
 */
package com.dorrivan.sdk.domain;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

class Utils {
    private static final String LOG_TAG = "DybSdk";

    static void logErr(String msg) {
        Log.e(LOG_TAG, msg);
    }

    static void logDebug(String msg, boolean debug) {
        if (debug) {
            Log.d(LOG_TAG, msg);
        }
    }

    /**
     * Returns "" when the key is absent or when any step throws. For example, an app with no
     * metadata block has a null bundle, and the resulting NullPointerException is caught.
     */
    static String getConfigParam(Activity context, String key) {
        String result = "";
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = ai.metaData;
            result = bundle.getString(key, "");
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
