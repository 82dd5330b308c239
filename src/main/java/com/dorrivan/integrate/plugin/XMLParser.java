/*
 * Reads the dyb_plugin.xml asset with a pull parser into a list of PluginBean. Each plugin element
 * starts a new bean named by its name attribute, and applicationName and className text fill it
 * in. A configs element starts a map whose config children add name-to-text pairs; the map is set
 * on the bean at the closing configs tag. For example, <plugin
 * name="a"><className>x.Y</className></plugin> yields one bean with name a, class x.Y and a null
 * map.
 */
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

public class XMLParser {

	private static final String PLUGIN_CONFIG_FILE = "dyb_plugin.xml";
	private static final String Tag = "DYB_SDK";

	public static ArrayList<PluginBean> getPluginConfig(Context context) {
		ArrayList<PluginBean> plugins = new ArrayList<PluginBean>();
		AssetManager assetManager = context.getAssets();
		PluginBean pluginBean = null;
		XmlPullParser parser = Xml.newPullParser();
		try (InputStream in = assetManager.open(PLUGIN_CONFIG_FILE)) {
			parser.setInput(in, "utf-8");
			int event = parser.getEventType();
			Map<String, String> map = null;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String tagName = parser.getName();
					// Read for every start tag but used only for plugin and config.
					String name = parser.getAttributeValue(null, "name");

					if (TextUtils.equals(tagName, "plugin")) {
						pluginBean = new PluginBean();
						pluginBean.setName(name);
					}
					if (TextUtils.equals("applicationName", tagName)) {
						assert pluginBean != null;
						// nextText moves the parser to this element's end tag, so the loop's
						// END_TAG case never sees it.
						pluginBean.setApplicationName(parser.nextText());
					}
					if (TextUtils.equals("className", tagName)) {
						assert pluginBean != null;
						pluginBean.setClassName(parser.nextText());
					}
					if (TextUtils.equals("configs", tagName)) {
						map = new HashMap<String, String>();
					}
					if (TextUtils.equals("config", tagName)) {
						map.put(name, parser.nextText());
					}
					break;
				case XmlPullParser.END_TAG:
					if (TextUtils.equals(parser.getName(), "plugin")) {
						Log.i(Tag, "PluginBean=" + pluginBean.toString());
						plugins.add(pluginBean);
					}
					if (TextUtils.equals(parser.getName(), "configs")) {
						pluginBean.setMaps(map);
					}
					break;
				}
				event = parser.next();
			}
		} catch (Exception e) {
			Log.i(Tag, e.getMessage());
			e.printStackTrace();
		}
		Log.i(Tag, "PluginBeans size=" + plugins.size());
		return plugins;
	}

}
