/*
 * Guesses whether the app runs on an emulator image from the android.os.Build constants alone. It
 * returns true as soon as one check matches.
 */
package com.dorrivan.integrate.util;

import android.app.Activity;
import android.os.Build;

public class EmulatorChecker {

    /**
     * The usual Build checks for an emulator image.
     */
    public static boolean isEmulator(Activity activity) {
        // One match is enough: a fingerprint starting with generic or unknown, an SDK or emulator
        // model name, a Genymotion maker, a generic brand together with a generic device, or a
        // google_sdk or sdk-prefixed product.
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT)
                || Build.PRODUCT.startsWith("sdk");
    }
}
