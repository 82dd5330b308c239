package com.dorrivan.integrate.plugin;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;

/**
 * Builds plugin beans from assets/dyb_plugin.xml, e.g. plugin name="x" holding applicationName,
 * className and configs with config name="k" entries.
 */
public class XMLParser {

	private static final String PLUGIN_CONFIG_FILE = "dyb_plugin.xml";
	private static final String Tag = "DYB_SDK";

	/**
	 * Returns an empty list, never null, when the file is missing or malformed; beans closed
	 * before an error are kept.
	 */
	public static ArrayList<PluginBean> getPluginConfig(Context context) {
		ArrayList<PluginBean> mPlugins = new ArrayList<PluginBean>();
		AssetManager assetManager = context.getAssets();
		PluginBean mPluginBean = null;
		XmlPullParser mPullParser = Xml.newPullParser();
		try (InputStream in = assetManager.open(PLUGIN_CONFIG_FILE)) {
			mPullParser.setInput(in, "utf-8");
			int event = mPullParser.getEventType();
			Map<String, String> map = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String str = mPullParser.getName();
					// Only plugin and config use the name attribute; for other tags it is read and
					// ignored.
					String name = mPullParser.getAttributeValue(null, "name");

					if (TextUtils.equals(str, "plugin")) {
						mPluginBean = new PluginBean();
						mPluginBean.setName(name);
					}
					if (TextUtils.equals("applicationName", str)) {
						assert mPluginBean != null;
						mPluginBean.setApplicationName(mPullParser.nextText());
					}
					if (TextUtils.equals("className", str)) {
						assert mPluginBean != null;
						mPluginBean.setClassName(mPullParser.nextText());
					}
					// The map is handed to the current bean at the configs end tag, so configs
					// must sit inside a plugin.
					if (TextUtils.equals("configs", str)) {
						map = new HashMap<String, String>();
					}
					if (TextUtils.equals("config", str)) {
						map.put(name, mPullParser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					// A bean joins the list only at its closing tag; an unclosed plugin is
					// dropped.
					if (TextUtils.equals(mPullParser.getName(), "plugin")) {
						Log.i(Tag, "PluginBean=" + mPluginBean.toString());
						mPlugins.add(mPluginBean);
					}
					if (TextUtils.equals(mPullParser.getName(), "configs")) {
						mPluginBean.setMaps(map);
					}
					break;
				}
				event = mPullParser.next();
			}
		} catch (Exception e) {
			Log.i(Tag, e.getMessage());
			e.printStackTrace();
		}
		Log.i(Tag, "PluginBeans size=" + mPlugins.size());
		return mPlugins;
	}

}
