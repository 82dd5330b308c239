/*
 * Builds JSON objects whose allowed keys are fixed per builder. Each factory creates a JsonUtil
 * with a whitelist of key names and a name used in log messages. setValue adds a pair only when
 * its key is on that list, logs an error otherwise, and returns the builder so calls chain. The
 * device factories fill five fields from a new DeviceInfo and return the JSONObject. getLoginJson
 * returns an empty builder for the caller to fill and serialise with toString.
 */
package com.dorrivan.integrate.util;

import android.util.Log;

import com.dorrivan.integrate.helper.DeviceInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	public static final String APPID = "appId";
	
	public static final String SDKVERSION = "sdkVersion";

	public static final String EXINFO = "exInfo";

	public static final String DEVICEINFO = "deviceInfo";

	public static final String USERID = "userId";

	public static final String TOKEN = "token";

	public static final String CHANNELNAME = "channelName";

	public static final String ADVCHANNEL = "advChannel";

	public static final String THIRDAPPID = "thirdAppId";
	
	private static final String MODEL = "model";

	private static final String OPERATOROS = "operatorOs";

	private static final String DEVICENO = "deviceNo";

	private static final String LOCALMAC = "localMac";

	private static final String ANDROIDID = "androidId";

	/**
	 * Set once in the constructor and consulted by isEnable for every setValue call.
	 */
	private String[] typeArray;

	private JSONObject object;

	/**
	 * Used only to label the error log for rejected keys.
	 */
	private String jsonName;

	private JsonUtil(String[] typeArray, String jsonName) {
		this.typeArray = typeArray;
		this.jsonName = jsonName;
		object = new JSONObject();
	}

	/**
	 * 此类需要的所有键值对
	 * 
	 */
	public static JSONObject getDeviceDetailJson() {
		// Same keys, label and values as getDeviceSimpleJson, so both methods return equal
		// content.
		String[] types = { MODEL, OPERATOROS, DEVICENO, LOCALMAC, ANDROIDID };
		JsonUtil util = new JsonUtil(types, "getDeviceSimpleJson");
		DeviceInfo deviceInfo=new DeviceInfo();
		util.setValue(MODEL, deviceInfo.getModel())
				.setValue(OPERATOROS, deviceInfo.getOperatorOs())
				.setValue(DEVICENO, deviceInfo.getDeviceNo())
				.setValue(LOCALMAC, deviceInfo.getLocalMac())
				.setValue(ANDROIDID, deviceInfo.getAndroidId());
		return util.getJsonObject();
	}
	
	/**
	 * 此类需要的所有键值对
	 * 
	 */
	public static JSONObject getDeviceSimpleJson() {
		String[] types = { MODEL, OPERATOROS, DEVICENO, LOCALMAC, ANDROIDID };
		JsonUtil util = new JsonUtil(types, "getDeviceSimpleJson");
		DeviceInfo deviceInfo=new DeviceInfo();
		util.setValue(MODEL, deviceInfo.getModel())
				.setValue(OPERATOROS, deviceInfo.getOperatorOs())
				.setValue(DEVICENO, deviceInfo.getDeviceNo())
				.setValue(LOCALMAC, deviceInfo.getLocalMac())
				.setValue(ANDROIDID, deviceInfo.getAndroidId());
		return util.getJsonObject();
	}

	private JSONObject getJsonObject() {
		return object;
	}

	/**
	 * 此类需要的所有键值对
	 * 
	 */
	public static JsonUtil getLoginJson() {
		String[] types = { ADVCHANNEL, CHANNELNAME, USERID, TOKEN, APPID, SDKVERSION, EXINFO, DEVICEINFO, THIRDAPPID };
		return new JsonUtil(types, "getLoginJson");
	}

	/**
	 * Linear, case-sensitive scan; for example, "Model" is rejected because only "model" is
	 * listed.
	 */
	private boolean isEnable(String name) {
		boolean result = false;
		for (String n : typeArray) {
			if (n.equals(name)) {
				result = true;
				break;
			}
		}
		return result;
	}

	public JsonUtil setValue(String key, Object value) {
		try {
			if (isEnable(key)) {
				// With Android's org.json, a null value removes any existing mapping instead of
				// storing null. A NaN or infinite number throws JSONException, which is printed,
				// and the builder is returned unchanged.
				object.put(key, value);
			} else
				Log.e("INTEGRATESDK", "the type { " + key
						+ " } is not support in { " + jsonName + " } json !");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return this;
	}

	@Override
	public String toString() {
		return object.toString();
	}
}
