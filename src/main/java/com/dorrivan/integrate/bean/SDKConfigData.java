/*
 * Wraps a Properties table of SDK settings. Values are copied or put in and read back by key
 * through getValue, which re-decodes them as UTF-8. Params lists the key names the SDK reads.
 */
package com.dorrivan.integrate.bean;

import java.io.UnsupportedEncodingException;
import java.util.Properties;

/**
 * 类名: SDKConfigData 
 * 类描述: 配置参数实体
 */
public class SDKConfigData {

	private Properties configs;
	
	public SDKConfigData() {
		configs = new Properties();		
	}
	
	/**
	 * Copies only the entries stored directly in the given Properties, since keySet does not
	 * include its defaults. A null argument leaves the config empty.
	 */
	public SDKConfigData(Properties properties){
		this();
		if(properties != null){
			for(Object key : properties.keySet()){
					put(key.toString(), properties.getProperty(key.toString()));
			}
		}
	}
	

	public boolean contains(String key) {
		return configs.containsKey(key);
	}

	/**
	 * Returns null when the key is absent. Properties.load reads files as ISO-8859-1, so each
	 * UTF-8 byte of a multi-byte character arrives as one Latin-1 character. Getting those bytes
	 * back and decoding them as UTF-8 rejoins them into the original character, while ASCII passes
	 * through unchanged. Characters outside ISO-8859-1 in a value added through put turn into '?'
	 * when encoded.
	 */
	public String getValue(String key) {
		String retValue = null;
		if (configs.containsKey(key)) {
			try {
				// re-decode values read as ISO-8859-1 from properties files as UTF-8
				retValue = new String(configs.getProperty(key).getBytes(
						"ISO-8859-1"), "utf-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return retValue;
	}

	public void put(String key, String value) {
		configs.put(key, value);
	}
	
	@Override
	public String toString() {
		// Prints the raw stored values, not the re-decoded ones that getValue returns.
		StringBuilder builder = new StringBuilder("==================================\n");
		
		if(configs != null){
			for(Object key : configs.keySet()){
				builder.append(key.toString() + ":" + configs.getProperty(key.toString()) + "\n");
			}
		}
		builder.append("==================================");
		return builder.toString();
	}

	
	/**
	 * Key names for getValue. SDK_APP_KEY is "logKey", so the appKey parameter in AuthRequest
	 * comes from that entry.
	 */
	public  class Params {
		public static final String SDK_APP_ID = "appId";
		public static final String SDK_VERSION = "sdkVersion";
		public static final String SDK_APP_KEY = "logKey";
		public static final String SDK_APP_SECRET = "logSecret";
		public static final String SDK_URL = "logUrl";
		public static final String SDK_CHANNEL = "SDK_Channel";
		public static final String ADV_CHANNEL = "advChannel";
		public static final String SDK_REPORT_LOG = "reportLog";
		public static final String SDK_SUBCHANNEL = "subChannel";
		public static final String SDK_PERMISSIONS = "sdkPermissions";
		public static final String SDK_CURRENCY = "currency";
		public static final String SDK_LIMIT_SUBMIT_ROLE = "limitSubmitRole";
		public static final String SDK_AUTH_CLOSE = "authClose";
		public static final String SDK_AUTH_TEST = "authTest";
		
	}

}
