/* Stand-in for the NSdk aggregation framework (not available): routes game calls to the configured channel binding and its results back to the game. */
package com.sy.nsdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;

import com.sy.nsdk.bean.NSAppInfo;
import com.sy.nsdk.bean.NSLoginResult;
import com.sy.nsdk.bean.NSPayInfo;
import com.sy.nsdk.bean.NSRoleInfo;
import com.sy.nsdk.core.BaseSdk;
import com.sy.nsdk.core.NSdkApi;
import com.sy.nsdk.exception.NSdkException;
import com.sy.nsdk.util.ConfigUtils;
import com.sy.nsdk.util.Logger;

import java.lang.reflect.Field;
import java.util.Map;

public class NSdk {
    private static final NSdk INSTANCE = new NSdk();

    private final Logger log = Logger.getInstance();
    private Map<String, String> configs;
    private BaseSdk sdk;
    private NSdkApi api;
    private SDKState state = SDKState.Default;

    private NSdkListener<String> initListener;
    private NSdkListener<NSLoginResult> loginListener;
    private NSdkListener<String> payListener;
    private NSdkListener<Void> exitListener;
    private NSdkListener<String> accountSwitchListener;

    private NSdk() {
    }

    public static NSdk getInstance() {
        return INSTANCE;
    }

    /** Creates the channel class named by the "sdkClass" config value and initialises it. */
    public void init(Activity activity, NSAppInfo appInfo, NSdkListener<String> listener) throws NSdkException {
        initListener = listener;
        configs = ConfigUtils.getConfigs(activity);
        String className = configs.get("sdkClass");
        Object channel;
        try {
            channel = Class.forName(className).getDeclaredConstructor().newInstance();
            setField(channel, "nsdk", this);
            setField(channel, "log", log);
        } catch (Exception e) {
            log.exception("cannot create sdkClass " + className, e);
            throw new NSdkException("cannot create sdkClass " + className + ": " + e);
        }
        if (!(channel instanceof BaseSdk) || !(channel instanceof NSdkApi)) {
            throw new NSdkException("sdkClass " + className + " is not a BaseSdk implementing NSdkApi");
        }
        sdk = (BaseSdk) channel;
        api = (NSdkApi) channel;
        api.init(activity, configs);
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        Field field = BaseSdk.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private void checkInited() throws NSdkException {
        if (api == null) {
            throw new NSdkException("NSdk is not initialised");
        }
    }

    public void login(Activity activity, NSdkListener<NSLoginResult> listener) throws NSdkException {
        checkInited();
        loginListener = listener;
        api.login(activity);
    }

    public void pay(Activity activity, NSPayInfo info, NSdkListener<String> listener) throws NSdkException {
        checkInited();
        payListener = listener;
        sdk.pay(activity, info);
    }

    public void exit(Activity activity, NSdkListener<Void> listener) throws NSdkException {
        checkInited();
        exitListener = listener;
        api.exit(activity);
    }

    public void accountSwitch(Activity activity) {
        if (api != null) {
            api.accountSwitch(activity);
        }
    }

    public void submitGameInfo(Activity activity, NSRoleInfo info) {
        if (api != null) {
            api.getNSExtComponent().submitLoginGameRole(activity, info);
        } else {
            log.error("submitGameInfo before init");
        }
    }

    public void setAccountSwitchListener(NSdkListener<String> listener) {
        accountSwitchListener = listener;
    }

    /** The channel's float bar is drawn by its renderer; nothing to draw here. */
    public void showToolBar(Activity activity) {
        log.debug("showToolBar");
    }

    public void hideToolBar(Activity activity) {
        log.debug("hideToolBar");
    }

    public String getChannel() {
        return configs == null ? null : configs.get("channel");
    }

    public String getSdkVersion() {
        return configs == null ? null : configs.get("sdkVersion");
    }

    public String getExt(Activity activity) {
        String ext = ConfigUtils.getValue(activity, "ext");
        return ext == null ? "" : ext;
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (api != null) {
            api.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
        if (api != null) {
            api.onConfigurationChanged(activity, newConfig);
        }
    }

    public void onDestroy(Activity activity) {
        if (api != null) {
            api.onDestroy(activity);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        if (api != null) {
            api.onNewIntent(activity, intent);
        }
    }

    public void onPause(Activity activity) {
        if (api != null) {
            api.onPause(activity);
        }
    }

    public void onRestart(Activity activity) {
        if (api != null) {
            api.onRestart(activity);
        }
    }

    public void onResume(Activity activity) {
        if (api != null) {
            api.onResume(activity);
        }
    }

    public void onStart(Activity activity) {
        if (api != null) {
            api.onStart(activity);
        }
    }

    public void onStop(Activity activity) {
        if (api != null) {
            api.onStop(activity);
        }
    }

    // Results reported by the channel binding.

    public void onInitCallback(int code, String msg, SDKState newState) {
        setState(newState);
        if (initListener != null) {
            initListener.callback(code, msg);
        }
    }

    public void onLoginCallback(int code, NSLoginResult result, SDKState newState) {
        setState(newState);
        if (loginListener != null) {
            loginListener.callback(code, result);
        }
    }

    public void onAccountSwitchCallBack(int code, String msg) {
        if (accountSwitchListener != null) {
            accountSwitchListener.callback(code, msg);
        }
    }

    public void onPayCallback(int code, String msg) {
        if (payListener != null) {
            payListener.callback(code, msg);
        }
    }

    public void onExitCallBack(int code, String msg) {
        if (exitListener != null) {
            exitListener.callback(code, null);
        }
    }

    private void setState(SDKState newState) {
        if (newState != null) {
            state = newState;
            log.debug("state: " + state);
        }
    }
}
