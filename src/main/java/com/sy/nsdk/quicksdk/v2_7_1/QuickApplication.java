/*
 * Connects the host application's lifecycle to QuickSDK's application base class. The host calls
 * each onProxy* method, and each one forwards to the matching inherited lifecycle method, so
 * QuickSDK's own application-level setup and teardown run. setSdkConfig accepts configuration but
 * stores nothing.
 */
package com.sy.nsdk.quicksdk.v2_7_1;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.quicksdk.QuickSdkApplication;
import com.sy.nsdk.core.ApplicationProxy;

import java.util.Map;

public class QuickApplication extends QuickSdkApplication implements ApplicationProxy {
    @Override
    public void onProxyCreate(Application application)
    {
        Log.i("NSdk","接入了quickapplication的类");

    	super.onCreate();
    }
    @Override
    public void onProxyTerminate(Application application)
    {
    	super.onTerminate();
    }
    @Override
    public void onProxyConfigurationChanged(Application application, Configuration newConfig)
    {
    	super.onConfigurationChanged(newConfig);
    }
    @Override
    public void onProxyAttachBaseContext(Application application, Context base)
    {
    	// The application object, not the base parameter, is what gets passed to the inherited
    	// attachBaseContext.
    	super.attachBaseContext(application);
    }
    
    @Override
    public void setSdkConfig(Map<String, String> configs) {

    }
}
