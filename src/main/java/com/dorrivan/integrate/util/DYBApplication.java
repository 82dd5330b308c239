/*
 * Application subclass that loads an optional delegate named in manifest meta-data and forwards
 * attach, configuration-change and create events to it. During attach it also initializes the
 * identifier library, but only when a specific dex asset is present. During create it registers
 * itself with the SDK singleton, the lifecycle callbacks and the crash handler before calling the
 * delegate.
 */
package com.dorrivan.integrate.util;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.dorrivan.integrate.api.IApplicationListener;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.manager.InterfaceRecordManager;
import com.dorrivan.integrate.plugin.PluginApplication;

import java.io.IOException;

public class DYBApplication extends PluginApplication {

    /**
     * meta属性名称
     */
    private static final String PROXY_NAME = "DYB_APPLICATION_PROXY_NAME";
    /**
     * Delegate chosen in attachBaseContext; it stays null when no class could be loaded, and each
     * forward checks for that.
     */
    private IApplicationListener listener;

    private boolean findDex(Context context) {
        try {
            // Lists only the top level of assets, so the dex must sit at the root; an IOException
            // counts as not found.
            String[] assetList = context.getResources().getAssets().list("");
            if (assetList == null) {
                Log.i(ConstantUtil.TAG, "assets dir is null");
                return false;
            }
            for (String assetName : assetList) {
                if (TextUtils.equals(assetName, "39285EFA.dex")) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            Log.e(ConstantUtil.TAG, e.getLocalizedMessage());
        }
        return false;
    }

    private void initEntry(Context context) {
        if (findDex(context)) {
            try {
                // Runs only when the dex asset exists, and any failure is logged so that app start
                // continues.
                JLibrary.InitEntry(context);
                Log.i(ConstantUtil.TAG, "init miit sdk..");
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(ConstantUtil.TAG, "init miit sdk error.." + e.getMessage());
            }
        }
    }

    /**
     * 初始化代理Application
     */
    private IApplicationListener initProxyApplication() {
        // When the key is absent this yields "metaDataNotFound", so Class.forName throws and the
        // catch below handles it.
        String proxyAppName = DeviceUtil.getMetaData(this, PROXY_NAME);
        IApplicationListener applicationListener = null;
        try {
            Class<IApplicationListener> delegateClass = (Class<IApplicationListener>) Class.forName(proxyAppName);
            // The class needs a public no-argument constructor and must implement
            // IApplicationListener, otherwise the exception lands in the catch.
            applicationListener = delegateClass.newInstance();
        } catch (Exception e) {
            System.out.println("↓↓↓↓↓↓接入SDK期间出现此异常为正常现象↓↓↓↓↓↓");
            e.printStackTrace();
            System.out.println("↑↑↑↑↑↑接入SDK期间出现此异常为正常现象↑↑↑↑↑↑");
        }
        // On failure this falls back to the current listener, which is still null on the first
        // call from attachBaseContext.
        return applicationListener == null ? listener : applicationListener;
    }


    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        listener = initProxyApplication();
        if (listener != null) {
            listener.onProxyAttachBaseContext(base);
        }
        /**
         * 初始化oaid
         */
        initEntry(base);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (listener != null) {
            listener.onProxyConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        SDKDYB.getInstance().setApplication(this);
        InterfaceRecordManager.addRecord(-1);
        LifecycleCallbacks.init(this);
        MyCrashHandler.getInstance().init(this);
        if (listener != null) {
            listener.onProxyCreate();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
