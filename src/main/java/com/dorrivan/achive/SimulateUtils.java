/*
 * Runs a test login against the configured log server and reports the outcome to SDKHelper and a
 * caller callback. The static fields read the SDKDYB config once, when the class is first loaded,
 * so SDKDYB must already hold its SDK params by then. login builds a JSON token and signs it with
 * MD5, then posts device and channel fields asynchronously. On a 200 code the response callback
 * fills UserManager, calls SDKHelper.loginSuccess and passes the LoginResult JSON to the callback;
 * every other outcome ends in onFail. showToast moves its toast onto the UI thread.
 */
package com.dorrivan.achive;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.api.UserManager;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.util.ChannelUtil;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.DateUtil;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.NetWorkUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SimulateUtils {
	
	private static SimulateUtils mInstance;
	/**
	 * Static initializers run in declaration order, so params is set before the fields below read
	 * from it; none of these values is re-read if the config changes later.
	 */
	private static SDKConfigData params = SDKDYB.getInstance().getSDKParams();
	
	private static String appKey = params.getValue("logKey");
	private static String logUrl = HttpUrl.getInstance().getUrl();
	private static String advChannel = params.getValue("advChannel");
	private static String sdkVersion = params.getValue("sdkVersion");

	public static SimulateUtils getInstance(){
		if(mInstance == null){
			mInstance = new SimulateUtils();
		}
		return mInstance;
	}

	/**
	 * 将token和用户id封装为用户信息
	 * @param token
	 * @param userId
	 * @return
	 */
	public LoginResult encodeLoginResult(String token, String userId) {
		LoginResult loginResult = new LoginResult();
		loginResult.setToken(token);
		loginResult.setUserId(userId);
		return loginResult;
	}

	/**
	 * 登录动作
	 * @param context
	 * @param userId
	 */
	public void login(final Context context, String userId, final SimulateUtilsCallBack callBack) {
		// The token is the JSON text of uid and pwd. It is sent as the token field and is also the
		// first part of the signature input.
		String token = "";
		try {
			JSONObject tokenJson = new JSONObject();
			tokenJson.put("uid", userId);
			tokenJson.put("pwd", "your_test_password");
			token = tokenJson.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// logUrl is joined to the path with no separator added, so the final URL depends on how
		// the configured URL ends.
		StringBuffer url = new StringBuffer(logUrl).append("api/login");

		// This local map shadows the static params config field inside this method.
		Map<String , Object> params = new HashMap<String, Object>();
		// network is 0 on Wi-Fi and 1 for any other connection.
		params.put("network", NetWorkUtil.isWifiConnect(context) ? 0 : 1);
		params.put("model", Build.MODEL);
		params.put("operatorOs", "android" + Build.VERSION.RELEASE);
		params.put("deviceNo", DeviceUtil.getAndroidId(context));
		params.put("version", DeviceUtil.getVersion(context));
		params.put("sdkVersion", sdkVersion);
		params.put("device", DeviceUtil.getDeviceId(context));
		params.put("clientTime", DateUtil.getTimeStringFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
		params.put("appKey", appKey);
		params.put("token", token);
		params.put("advChannel", advChannel);
		params.put("advSubChannel", ChannelUtil.getChannel(context));
		// The sign is the MD5 of token, advChannel and appKey joined in that order with no
		// separators; changing the order or any field changes the sign.
		StringBuffer backSignStr = new StringBuffer();
		backSignStr.append(token).append(advChannel).append(appKey);
		String key = backSignStr.toString();
		String sign = CryptogramUtil.encryptMD5(key);
		params.put("sign", sign);

		// The request is asynchronous: login returns at once, and the result reaches the caller
		// only through callBack.
		HttpConnectionUtil.asyncConnect(url.toString(), params, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback(){

			@Override
			public void onComplete(String content, Object data) {
				LogUtil.i("login response：" + content);
				try {
					JSONObject resultJson = new JSONObject(content);
					if(resultJson.getInt("code") == 200){ //成功
						// Every field is read before any UserManager setter runs, so a missing key
						// throws here and leaves UserManager unchanged.
						String userId = resultJson.getJSONObject("data").getString("userId");
						String returntoken = resultJson.getJSONObject("data").getString("token");
						String thirdId = resultJson.getJSONObject("data").getString("thirdId");
						boolean isRegister = resultJson.getJSONObject("data").getBoolean("isRegister");
						String extension = resultJson.getJSONObject("data").getString("extension");
						
						// Each setter runs before SDKHelper.loginSuccess, so the stored user state
						// is already in place when success is reported.
						UserManager.getInstance().setToken(returntoken);
						UserManager.getInstance().setUserId(userId);
						UserManager.getInstance().setThirdUserId(thirdId);
						UserManager.getInstance().setRegister(isRegister);
						UserManager.getInstance().setLogined(true);
						UserManager.getInstance().setExtension(extension);
						
						LoginResult loginResult = encodeLoginResult(returntoken, userId);
						SDKHelper.loginSuccess(loginResult, "");
						
						//使用jsonString方法将LoginResult封装为字符串
						callBack.onSuccess(loginResult.toJsonString());
					}else{
						// A non-200 code calls SDKHelper.loginFail as well as onFail; a JSON error
						// below only calls onFail.
						SDKHelper.loginFail();
						callBack.onFail(content);
					}
				} catch (JSONException e) {
					// A malformed or incomplete response falls through to onFail with the raw
					// body.
					e.printStackTrace();
					callBack.onFail(content);
				} catch (NullPointerException e) {
					e.printStackTrace();
					callBack.onFail(content);
				}
			}
			@Override
			public void onFault() {
				// onFault means the request itself failed, so there is no body to pass on and a
				// fixed message is sent instead.
				LogUtil.i("login fault");
				callBack.onFail("网络异常");
			}
			
		});
	}
	
	/**
	 * 展示Toast提示信息
	 * @param context
	 * @param msg
	 */
	public void showToast(final Activity context,final String msg){
		// runOnUiThread lets this be called from a background thread, such as an HTTP callback,
		// because Toast must be shown on the UI thread.
		context.runOnUiThread(new Runnable(){
			public void run() {
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}

		});
	}
	
	/**
	 * onSuccess gets LoginResult as a JSON string. onFail gets the raw response body, or 网络异常
	 * when the request failed; the dialogs report it on to SDKHelper.loginFail.
	 */
	interface SimulateUtilsCallBack {
		void onSuccess(String loginResultJson);
		void onFail(String message);
	}
}
