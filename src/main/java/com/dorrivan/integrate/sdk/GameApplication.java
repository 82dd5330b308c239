/*
 * Exposes NSdkApplication's lifecycle hooks through IApplicationListener so another application
 * object can drive it; each proxy method calls the matching superclass method.
 */
package com.dorrivan.integrate.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.dorrivan.integrate.api.IApplicationListener;
import com.sy.nsdk.NSdkApplication;

public class GameApplication extends NSdkApplication implements IApplicationListener {

    @Override
    public void onProxyAttachBaseContext(Context base) {
        // attachBaseContext is protected, so outside callers reach it only through this method.
        super.attachBaseContext(base);
    }

    @Override
    public void onProxyConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onProxyCreate() {
        super.onCreate();
    }
}
