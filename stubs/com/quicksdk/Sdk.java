/* Stand-in for QuickSDK (not available): SDK start-up, lifecycle and exit. */
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.quicksdk.notifier.InitNotifier;

public class Sdk {
    private static final Sdk INSTANCE = new Sdk();

    private Sdk() {
    }

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void onCreate(Activity activity) {
    }

    /** Succeeds, or fails when the product code or key is empty. */
    public void init(Activity activity, String productCode, String productKey) {
        InitNotifier notifier = QuickSDK.getInstance().initNotifier;
        QuickSDK.post(() -> {
            if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(productKey)) {
                notifier.onFailed("-1", "productCode or productKey is empty");
            } else {
                notifier.onSuccess();
            }
        });
    }

    public void exit(Activity activity) {
        QuickSDK.post(QuickSDK.getInstance().exitNotifier::onSuccess);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onNewIntent(Intent intent) {
    }

    public void onPause(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onStop(Activity activity) {
    }
}
