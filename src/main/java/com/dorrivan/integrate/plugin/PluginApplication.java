/*
 * Reads the plugin list from the config asset in attachBaseContext, builds each plugin's
 * application object by reflection, and hands it the base context and its config map. onCreate
 * then forwards to the same objects. listeners is created in attachBaseContext, which the system
 * runs before onCreate.
 */
package com.dorrivan.integrate.plugin;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据插件配置创建各插件的 Application，并向其转发 attachBaseContext 与 onCreate。
 * <p>
 * 子类在 attachBaseContext 中需调用 super.attachBaseContext(base)，
 * 在 onCreate 中需调用 super.onCreate()。
 * </p>
 */
public class PluginApplication extends Application {

    private List<PluginAplInterface> listeners;
    private List<PluginBean> mPlugins;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        mPlugins = XMLParser.getPluginConfig(this);
        listeners = new ArrayList<>();
        for (int i = 0; i < mPlugins.size(); i++) {
            PluginBean pluginBean = mPlugins.get(i);
            try {
                // Needs a public no-argument constructor; a class that fails to load, build or
                // cast is printed and skipped.
                PluginAplInterface listener = (PluginAplInterface) Class.forName(pluginBean.getApplicationName()).newInstance();
                listeners.add(listener);
                listener.onProxyAttachBaseContext(base, pluginBean.getMaps());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        for (PluginAplInterface listener : listeners) {
            if (listener != null) listener.onProxyCreate();
        }
    }
}
