package com.dorrivan.integrate.plugin;

import android.app.Activity;

import java.util.Map;

/**
 * A plugin named by className in dyb_plugin.xml; PluginManager hands it its configs.
 */
public interface PluginInterface {
    void onInit(Activity activity, Map<String, String> configs);
}
