/* Stand-in for QuickSDK (not available): SDK start-up, lifecycle and exit. */
package com.quicksdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;

public class Sdk {
    private static final Sdk INSTANCE = new Sdk();

    private final Handler handler = new Handler(Looper.getMainLooper());

    private Sdk() {
    }

    public static Sdk getInstance() {
        return INSTANCE;
    }

    public void onCreate(Activity activity) {
    }

    /** Reports success on the main looper, or failure when the product code or key is empty. */
    public void init(Activity activity, final String productCode, final String productKey) {
        final InitNotifier notifier = QuickSDK.getInstance().getInitNotifier();
        if (notifier == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(productCode) || TextUtils.isEmpty(productKey)) {
                    notifier.onFailed("-1", "productCode or productKey is empty");
                } else {
                    notifier.onSuccess();
                }
            }
        });
    }

    public void exit(Activity activity) {
        final ExitNotifier notifier = QuickSDK.getInstance().getExitNotifier();
        if (notifier == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                notifier.onSuccess();
            }
        });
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
