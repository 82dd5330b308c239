/*
 * Builds the plugin objects named by each entry's className from the config asset, keeping each
 * one paired with its entry. On init it passes the activity and the entry's config map to every
 * one.
 */
package com.dorrivan.integrate.plugin;

import android.app.Activity;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PluginManager {

	private List<PluginBean> mPlugins;
	private List<PluginInterface> mListeners;
	private Map<PluginBean, PluginInterface> map;

	private Activity mActivity;

	public PluginManager(Activity activity) {
		mPlugins = XMLParser.getPluginConfig(activity);
		mActivity = activity;
		initInterface();
	}

	private void initInterface() {
		mListeners = new ArrayList<PluginInterface>();
		map = new HashMap<PluginBean, PluginInterface>();
		for (int i = 0; i < mPlugins.size(); i++) {
			PluginBean pluginBean = mPlugins.get(i);
			try {
				// An entry whose class cannot be loaded, built or cast is printed and left out of
				// the map, so init skips it.
				PluginInterface listener = (PluginInterface) Class.forName(pluginBean.getClassName()).newInstance();
				mListeners.add(listener);
				map.put(pluginBean,listener);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void init() {
		if (mPlugins == null) {
			Log.i("DYB_SDK", "mPlugin is null");
			return;
		}
		// Iterates in HashMap order, so plugins are initialized in no fixed order rather than
		// config-file order.
		for (PluginBean pluginBean : map.keySet()) {
			map.get(pluginBean).onInit(mActivity, pluginBean.getMaps());
		}
	}

}
