/* Stand-in for QuickSDK (not available): sign-in with this device's account. */
package com.quicksdk;

import android.app.Activity;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.LoginNotifier;

import java.util.UUID;

public class User {
    private static final User INSTANCE = new User();

    private UserInfo userInfo;
    private GameRoleInfo gameRoleInfo;

    private User() {
    }

    public static User getInstance() {
        return INSTANCE;
    }

    /** Signs in as this device's account (ANDROID_ID) with a fresh token. */
    public void login(Activity activity) {
        String uid = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        UserInfo info = TextUtils.isEmpty(uid) ? null : new UserInfo(uid, UUID.randomUUID().toString());
        userInfo = info;
        LoginNotifier notifier = QuickSDK.getInstance().loginNotifier;
        QuickSDK.post(() -> {
            if (info == null) {
                notifier.onFailed("-1", "no device account id");
            } else {
                notifier.onSuccess(info);
            }
        });
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void logout(Activity activity) {
        userInfo = null;
        QuickSDK.post(QuickSDK.getInstance().logoutNotifier::onSuccess);
    }

    public void setGameRoleInfo(Activity activity, GameRoleInfo roleInfo, boolean isCreate) {
        gameRoleInfo = roleInfo;
        Log.d("QuickSDK", "role " + roleInfo.getGameRoleID() + " on server " + roleInfo.getServerID()
                + (isCreate ? " created" : " updated"));
    }
}
