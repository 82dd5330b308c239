/* Stand-in for the NSdk aggregation framework (not available): channel config read from assets/nsdk_config.properties. */
package com.sy.nsdk.util;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class ConfigUtils {
    private static final String CONFIG_FILE = "nsdk_config.properties";

    private ConfigUtils() {
    }

    /** The value for key, or null when the key is missing. */
    public static String getValue(Context context, String key) {
        return getConfigs(context).get(key);
    }

    /** All config values; empty when the file cannot be read. */
    public static Map<String, String> getConfigs(Context context) {
        Map<String, String> configs = new HashMap<>();
        try (InputStream in = context.getAssets().open(CONFIG_FILE)) {
            Properties properties = new Properties();
            properties.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String name : properties.stringPropertyNames()) {
                configs.put(name, properties.getProperty(name));
            }
        } catch (IOException e) {
            Logger.getInstance().exception("cannot read assets/" + CONFIG_FILE, e);
        }
        return configs;
    }
}
