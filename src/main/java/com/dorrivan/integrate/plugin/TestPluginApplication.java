/*
 * Sample plugin application that logs its context and the "bugly" entry of its config map when the
 * host forwards onCreate.
 */
package com.dorrivan.integrate.plugin;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class TestPluginApplication extends Application  implements PluginAplInterface {

	private static final String tag = "DYB_SDK";
	private Map<String, String> map;

	@Override
	public void onProxyAttachBaseContext(Context base, Map<String, String> map) {
		// Calls Application.attachBaseContext directly, giving this object a base context the
		// system never attached itself.
		super.attachBaseContext(base);
		this.map = map;
	}

	@Override
	public void onProxyCreate() {
		super.onCreate();

		Log.i(tag, "TestPluginApplication onCreate");
		Log.i(tag, "TestPluginApplication context=" + getApplicationContext().toString());
		Log.i(tag, "cofig=" + this.map.get("bugly"));
	}
}
