/*
 * Keeps one shared login session and sends login and real-name requests to the account server.
 * Config values and the base URL are read into static fields once, when the class initializes.
 * Each request builds a param map, adds an MD5 sign, posts it asynchronously through
 * HttpConnectionUtil and reports the outcome only through SDKHelper callbacks. A successful login
 * stores the session in the singleton. getRealNameInfo and registerRealName then send the stored
 * userId, so they need that login to have finished.
 */
package com.dorrivan.integrate.api;

import android.app.Activity;
import android.os.Build;
import android.widget.Toast;

import com.dorrivan.achive.RegisterRealNameDialog;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.util.ConstantUtil;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.DateUtil;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.NetWorkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户SDK
 **/
public class UserManager {
	
	/**
	 * Created on the first getInstance call and shared by every flow. The login callback writes
	 * the session fields into this object.
	 */
	private static UserManager instance;
	/**
	 * These initializers run once, at class initialization, so SDKDYB must already hold its params
	 * when UserManager is first used. Later config changes are not picked up.
	 */
	private static SDKConfigData sdkParams = SDKDYB.getInstance().getSDKParams();
	private static String appKey = sdkParams.getValue("logKey");
	private static String appSecret = sdkParams.getValue("logSecret");
	/**
	 * Endpoint paths such as api/login are appended with no separator, so this base must end with
	 * a slash.
	 */
	private static String logUrl = HttpUrl.getInstance().getUrl(); 
	private static String appId = sdkParams.getValue("appId");
	private static String advChannel = sdkParams.getValue("advChannel");
	private static String sdkVersion = sdkParams.getValue("sdkVersion");
	private static String subChannel = sdkParams.getValue("subChannel");
	private String accountId;
	private String extension;
	private boolean isLogined;
	private boolean isRegister;
	private String thirdUserId;
	private String token;
	private String userId;
	public static UserManager getInstance() {
		if(instance == null) {
			instance = new UserManager();
		}
		return instance;
	}
	
	/**
	 * Sorts keys in natural String order and joins them as key=value with an & between pairs and
	 * none at the end. For example, {b=2, a=1} gives a=1&b=2 and an empty map gives an empty
	 * string. Each value goes through toString, so a null value throws.
	 */
	public static String createLinkString(Map<String, Object> params) {
		
		List<String> keys = new ArrayList<String>(params.keySet());
		Collections.sort(keys);

		String prestr = "";
		for (int i = 0; i < keys.size(); i++) {
			String key = keys.get(i);
			String value = params.get(key).toString();
			if (i == keys.size() - 1) {
				prestr = prestr + key + "=" + value;
			} else {
				prestr = prestr + key + "=" + value + "&";
			}
		}
		return prestr;
	} 
	
	/**
	 * Codes 0 to 4 each map to a fixed message. Any other code returns an empty string.
	 */
	private String createRealNameInfoMsg(int userType) {
		String msg = "";
		switch (userType) {
		case 0:
			msg = "未实名认证";
			break;
		case 1:
			msg = "已实名认证，年龄大于18";
			break;
		case 2:
			msg = "已实名，年龄小于8岁";
			break;
		case 3:
			msg = "已实名，年龄8至16岁";
			break;
		case 4:
			msg = "已实名，年龄16至18岁";
			break;
		}

		return msg;
	}
	
	/**
	 * subChannel and appId come from the static config, not from the server reply.
	 */
	private LoginResult encodeLoginResult(String token, String userId, String thirdId) {
		LoginResult loginResult = new LoginResult();
		loginResult.setToken(token);
		loginResult.setUserId(userId);
		loginResult.setSubChannel(subChannel);
		loginResult.setThirdAppId(appId);
		loginResult.setThirdAccoutId(thirdId);
		return loginResult;
	}
	
	/**
	 * Posted with runOnUiThread so it can be called from the HTTP callback. A null activity skips
	 * the toast without error.
	 */
	private void showToast(final Activity context, final String msg) {
		if (context != null) {
			context.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	//登录
	private void startLogin(String token, final Activity context, final String userType) {
		String url = new StringBuffer(logUrl).append("api/login").toString();
		Map<String, Object> params = new HashMap<String, Object>();
		// Sent as 0 on Wi-Fi and 1 on any other connection.
		int networkStatus = NetWorkUtil.isWifiConnect(context)?0:1;
		params.put("network", networkStatus);
		params.put("model", android.os.Build.MODEL);
		params.put("operatorOs", "android"+android.os.Build.VERSION.RELEASE);
		params.put("deviceNo", DeviceUtil.getAndroidId(context));
		params.put("version", DeviceUtil.getVersion(context));
		params.put("sdkVersion", sdkVersion);
		params.put("device", DeviceUtil.getDeviceId(context));
		params.put("clientTime", DateUtil.getTimeStringFormat(new Date(),"yyyy-MM-dd HH:mm:ss"));
		params.put("appKey", appKey);
		params.put("token", token);
		params.put("advChannel", advChannel);
		params.put("advSubChannel", subChannel);
		// Only token, advChannel and appKey are signed, joined with no separator. Token t1,
		// channel c and key k give MD5 of t1ck.
		String signOri = new StringBuffer()
			.append(token)
			.append(advChannel)
			.append(appKey).toString();
		String sign = CryptogramUtil.encryptMD5(signOri);
		params.put("sign", sign);

		HttpConnectionUtil.asyncConnect(url, params, HttpConnectionUtil.HttpMethod.POST,
				null, new HttpConnectionUtil.HttpConnectionCallback() {
					@Override
					public void onComplete(String response, Object param) {
						LogUtil.i("login response："+response);
						try {
							JSONObject json = new JSONObject(response);
							int code = json.getInt("code");
							// error_msg is read before code is checked, so a reply without it
							// fails even with code 200.
							String errorMsg = json.getString("error_msg");
							
							// All five data fields are read before any setter runs. A missing
							// field throws JSONException and leads to loginFail, with no partial
							// session stored.
							if(code == 200){
								String userId = json.getJSONObject("data").getString("userId");
								String token = json.getJSONObject("data").getString("token");
								String thirdId = json.getJSONObject("data").getString("thirdId");
								boolean register = json.getJSONObject("data").getBoolean("isRegister");
								String extension = json.getJSONObject("data").getString("extension");
								getInstance().setToken(token);
								getInstance().setUserId(userId);
								getInstance().setThirdUserId(thirdId);
								getInstance().setRegister(register);
								getInstance().setLogined(true);
								getInstance().setExtension(extension);
								SDKHelper.loginSuccess(encodeLoginResult(token, userId, thirdId),userType);
							}else if(code == ConstantUtil.ACCESS_CONFINE_USER_ACCOUNT){
								showToast(context, errorMsg);
								SDKHelper.loginFail();
							}else{
								showToast(context, "登录失败：" + response);
								SDKHelper.loginFail();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							LogUtil.e("login response json exception: "+e.getMessage());
							// Besides local logging, the raw response goes to LogUtil.report for
							// JSON parse failures.
							LogUtil.report("Login JSONException: "+response+"__"+e.getMessage());
							SDKHelper.loginFail();
						} catch (NullPointerException e) {
							e.printStackTrace();
							SDKHelper.loginFail();
						} catch (Exception e){
							LogUtil.e("login response exception: "+e.getMessage());
						}
					}
					
					@Override
					public void onFault() {
						LogUtil.i("login fault");
						SDKHelper.loginFail();
					}
				});
	}
	
	public String getAccountId() {
		return accountId;
	}
	
	public String getExtension() {
		return extension;
	}
	
	public void getRealNameInfo(Activity context) {
		//实名信息
		String url = new StringBuffer(logUrl)
		.append("antiIndulgence/getLoginTime").toString();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appKey", appKey);
		params.put("advChannel", advChannel);
		params.put("userId", getInstance().getUserId());//渠道用户ID
		params.put("deviceNo", DeviceUtil.getAndroidId(context));//客户端用户设备号（安卓ID）
		// userType is sent as an empty string and is part of the signed text, so the link string
		// ends in userType= with nothing after it.
		params.put("userType", "");//实名认证信息

		// The keys sort to advChannel, appKey, deviceNo, userId, userType, and appSecret is
		// appended directly to that link string before md5.
		String signOri = createLinkString(params);
		params.put("sign", CryptogramUtil.md5(signOri + appSecret));

		HttpConnectionUtil.asyncConnect(url, params, HttpConnectionUtil.HttpMethod.POST,
				null, new HttpConnectionUtil.HttpConnectionCallback() {
					@Override
					public void onComplete(String response, Object param) {
						LogUtil.i("getRealNameInfo response："+response);
						try {
							JSONObject json = new JSONObject(response);
							int code = json.getInt("code");
							String errorMsg = json.getString("error_msg");
							// data is read before code is checked, so a non-200 reply without data
							// goes to the catch, which gives the same fail callback.
							JSONObject data = json.getJSONObject("data");
							// optInt gives 0 when the field is absent.
							int onlineTime = data.optInt("onlineTime");//可玩时长
							if (code == 200) {
								int userType = data.getInt("userType");
								// A value of -1 overrides the server's userType with 1. For
								// example, userType 3 with onlineTime -1 is reported as 1 with the
								// matching message.
								if (onlineTime == -1) {
									userType = Integer.valueOf("1");
								}
								String msg = createRealNameInfoMsg(userType);
								SDKHelper.getRealNameInfoSuccess(userType,msg);
							} else {
								SDKHelper.getRealNameInfoFail();
							}
						} catch (Exception e) {
							SDKHelper.getRealNameInfoFail();
						}
					}
					@Override
					public void onFault() {
						SDKHelper.getRealNameInfoFail();
					}
				});
	}
	
	public String getThirdUserId() {
		return thirdUserId;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public boolean isLogined() {
		return isLogined;
	}

	public boolean isRegister() {
		return isRegister;
	}

	public void login(String thirdId, Activity context) {
		// With no user type given, an empty string reaches SDKHelper.loginSuccess.
		startLogin(thirdId, context,"");
	}

	public void login(String data, Activity context,String userType) {
		startLogin(data, context,userType);
	}

	public void registerRealName(Activity context, String realname, String idNum, final RegisterRealNameDialog.onCommitFinish callBack) {
		//实名认证
		String url = new StringBuffer(logUrl)
				.append("antiIndulgence/verified").toString();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("appKey", appKey);
		params.put("idCard", idNum);
		params.put("userId", getInstance().getUserId());
		params.put("name", realname);
		// Written by hand in the same format createLinkString plus appSecret would give: the keys
		// appKey, idCard, name, userId are already in sorted order. Any param change must be
		// repeated here or the sign will not match.
		String signOri = new StringBuffer()
				.append("appKey=").append(appKey)
				.append("&idCard=").append(idNum)
				.append("&name=").append(realname)
				.append("&userId=").append(getInstance().getUserId())
				.append(appSecret).toString();
		params.put("sign",CryptogramUtil.md5(signOri));

		HttpConnectionUtil.asyncConnect(url, params, HttpConnectionUtil.HttpMethod.POST,
				null, new HttpConnectionUtil.HttpConnectionCallback() {
					@Override
					public void onComplete(String response, Object param) {
						LogUtil.i("registerRealName response："+response);
						try {
							JSONObject json = new JSONObject(response);
							int code = json.getInt("code");
							String errorMsg = json.getString("error_msg");
							// optString gives an empty string when userType is missing. callBack
							// runs only after the success report and is never called on failure.
							String userType = json.getJSONObject("data").optString("userType");
							if (code == 200) {
								SDKHelper.registerRealNameSuccess(userType);
								if (callBack != null) {
									callBack.onFinish();
								}
							} else {
								SDKHelper.registerRealNameFail(code, errorMsg);
							}
						} catch (Exception e) {
							SDKHelper.registerRealNameFail(-1, "认证失败");
						}
					}
					@Override
					public void onFault() {
						// A network failure, like an answer that cannot be read, is reported with code -1.
						SDKHelper.registerRealNameFail(-1, "认证失败");
					}
				});
	}

	public void setAccountId(String accountId) {
		this.accountId = accountId;
	}

	public void setExtension(String extension) {
		this.extension = extension;
	}

	public void setLogined(boolean isLogined) {
		this.isLogined = isLogined;
	}

	public void setRegister(boolean isRegister) {
		this.isRegister = isRegister;
	}

	public void setThirdUserId(String thirdUserId) {
		this.thirdUserId = thirdUserId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

}
