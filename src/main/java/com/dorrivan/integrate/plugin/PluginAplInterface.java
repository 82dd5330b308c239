package com.dorrivan.integrate.plugin;

import android.content.Context;

import java.util.Map;

/**
 * A plugin application named by applicationName in dyb_plugin.xml.
 */
public interface PluginAplInterface {
    void onProxyAttachBaseContext(Context base, Map<String, String> configs);

    void onProxyCreate();
}
