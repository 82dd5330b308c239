/* Stand-in for the NSdk aggregation framework (not available): channel hook into the host Application's lifecycle. */
package com.sy.nsdk.core;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import java.util.Map;

public interface ApplicationProxy {
    void onProxyCreate(Application application);

    void onProxyTerminate(Application application);

    void onProxyConfigurationChanged(Application application, Configuration newConfig);

    void onProxyAttachBaseContext(Application application, Context base);

    void setSdkConfig(Map<String, String> configs);
}
