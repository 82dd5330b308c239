/* Stand-in for QuickSDK (not available): sign-in with this device's account. */
package com.quicksdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;

import java.util.UUID;

public class User {
    private static final User INSTANCE = new User();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private UserInfo userInfo;
    private GameRoleInfo gameRoleInfo;

    private User() {
    }

    public static User getInstance() {
        return INSTANCE;
    }

    /** Signs in as this device's account (ANDROID_ID) with a fresh token. */
    public void login(Activity activity) {
        final String uid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        final UserInfo info = TextUtils.isEmpty(uid) ? null : new UserInfo(uid, UUID.randomUUID().toString());
        userInfo = info;
        final LoginNotifier notifier = QuickSDK.getInstance().getLoginNotifier();
        if (notifier == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (info == null) {
                    notifier.onFailed("-1", "no device account id");
                } else {
                    notifier.onSuccess(info);
                }
            }
        });
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void logout(Activity activity) {
        userInfo = null;
        final LogoutNotifier notifier = QuickSDK.getInstance().getLogoutNotifier();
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

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
        gameRoleInfo = roleInfo;
        Log.d("QuickSDK", "role " + roleInfo.getGameRoleID() + " on server " + roleInfo.getServerID()
                + (isCreate ? " created" : " updated"));
    }
}
