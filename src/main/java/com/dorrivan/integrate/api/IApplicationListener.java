package com.dorrivan.integrate.api;

import android.content.Context;
import android.content.res.Configuration;

/**
 * The application proxy DYBApplication creates from its DYB_APPLICATION_PROXY_NAME meta-data.
 */
public interface IApplicationListener {
    void onProxyAttachBaseContext(Context base);

    void onProxyConfigurationChanged(Configuration newConfig);

    void onProxyCreate();
}
