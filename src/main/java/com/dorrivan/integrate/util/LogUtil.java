/*
 * Wraps Android logging so that d, e, i, v and w write only in debug mode, and sends event reports
 * to a server. Debug mode requires the SDK params to exist and their isDebug value to parse as
 * true. reportLog checks the reportLog setting from ComponentFactory before calling report. report
 * builds a signed form and posts it asynchronously, and the outcome is only logged.
 */
package com.dorrivan.integrate.util;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.helper.UploadServer;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;

import java.util.HashMap;

public class LogUtil {

	private final static String tag = "";

	public static void d(String msg) {
		// Boolean.parseBoolean is true only for "true" in any letter case, so a missing or
		// different isDebug value keeps logging off.
		if (SDKDYB.getInstance().getSDKParams() != null&& Boolean.parseBoolean(SDKDYB.getInstance().getSDKParams().getValue("isDebug"))) {
			Log.d(tag, msg);
		}
	}

	public static void e(String msg) {
		if (SDKDYB.getInstance().getSDKParams() != null&& Boolean.parseBoolean(SDKDYB.getInstance().getSDKParams().getValue("isDebug"))) {
			Log.e(tag, msg);
		}
	}

	public static void i(String msg) {
		if (SDKDYB.getInstance().getSDKParams() != null&& Boolean.parseBoolean(SDKDYB.getInstance().getSDKParams().getValue("isDebug"))) {
			Log.i(tag, msg);
		}
	}
	
	public static void report(String eventContent){
		// Without a context, no package name, device id or sub-channel can be read, so the report
		// is dropped.
		if(SDKDYB.getInstance().getContext()==null){
			Log.e("", "SDKDYB getContext=null");
			return;
		}
		SDKConfigData sdkData = SDKDYB.getInstance().getSDKParams();
		String url = HttpUrl.getInstance().getUrl();
		// The base URL is joined directly with the path, so getUrl must already end with a
		// separator for the result to be well formed.
		String uploadUrl = url + "api/reportLog";
		HashMap<String,Object> map=new HashMap<String,Object>();
		String appKey=sdkData.getValue("logKey");
		String sdkVersion=sdkData.getValue("sdkVersion");
		String subChannel=UploadServer.getSubChannel(SDKDYB.getInstance().getContext());
		String advChannel=sdkData.getValue("advChannel");
		map.put("appKey",appKey);
		map.put("advChannel",advChannel);
		map.put("advSubChannel",subChannel);
		map.put("sdkVersion",sdkVersion);
		map.put("package_name",SDKDYB.getInstance().getContext().getPackageName());
		map.put("device",DeviceUtil.getDeviceId(SDKDYB.getInstance().getContext()));
		map.put("submit_type","EVENT");
		map.put("content",eventContent);
		String advVersion=DeviceUtil.getVersion(SDKDYB.getInstance().getContext());
		// The sign is encryptMD5 over advVersion, advChannel and appKey joined with no separator,
		// in that order; changing the order or any value changes the sign.
		String sign=CryptogramUtil.encryptMD5(advVersion+advChannel+appKey);
		map.put("sign",sign);

		
		// The callback only logs, so nothing is retried or returned to the caller.
		HttpConnectionUtil.asyncConnect(uploadUrl, map, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
			
			@Override
			public void onComplete(String data, Object obj) {
				Log.i(tag,"report log="+data);
			}
			
			@Override
			public void onFault() {
				Log.e(tag,"report log failed");
			}
		},false);
	}
	public static void reportLog(String eventContent) {
		if(Boolean.parseBoolean(ComponentFactory.getInstance().getSDKConfigData(SDKDYB.getInstance().getContext()).getValue("reportLog"))){
			report(eventContent);
		}
	}
	public static void toast(final Activity activity,final String msg){

		// Posting to the activity's UI thread lets toast be called from any thread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();

			}
		});


	}
	public static void v(String msg) {
		if (SDKDYB.getInstance().getSDKParams() != null&& Boolean.parseBoolean(SDKDYB.getInstance().getSDKParams().getValue("isDebug"))) {
			Log.v(tag, msg);
		}
	}

	public static void w(String msg) {
		if (SDKDYB.getInstance().getSDKParams() != null&& Boolean.parseBoolean(SDKDYB.getInstance().getSDKParams().getValue("isDebug"))) {
			Log.w(tag, msg);
		}
	}
}
