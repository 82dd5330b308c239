/* Stand-in for the NSdk aggregation framework (not available): host Application that forwards its lifecycle to the configured applicationProxy. */
package com.sy.nsdk;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.sy.nsdk.core.ApplicationProxy;
import com.sy.nsdk.util.ConfigUtils;
import com.sy.nsdk.util.Logger;

import java.util.Map;

public class NSdkApplication extends Application {
    private ApplicationProxy proxy;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        Map<String, String> configs = ConfigUtils.getConfigs(base);
        String className = configs.get("applicationProxy");
        if (className == null || className.isEmpty()) {
            Logger.getInstance().debug("no applicationProxy configured");
            return;
        }
        try {
            ApplicationProxy created = (ApplicationProxy) Class.forName(className).getDeclaredConstructor().newInstance();
            created.setSdkConfig(configs);
            created.onProxyAttachBaseContext(this, base);
            proxy = created;
        } catch (Exception e) {
            Logger.getInstance().exception("cannot load applicationProxy " + className, e);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (proxy != null) {
            proxy.onProxyCreate(this);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (proxy != null) {
            proxy.onProxyConfigurationChanged(this, newConfig);
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        if (proxy != null) {
            proxy.onProxyTerminate(this);
        }
    }
}
