/*
 * Sends the anti-addiction requests to the SDK server: fetching remaining play time, reporting
 * online minutes, changing user type and submitting real-name verification. Each method reads the
 * app key from SDKDYB's config and builds a TreeMap of parameters. It signs that map with
 * SignUtil, adds the result under "sign" and posts it through HttpConnectionUtil.asyncConnect.
 * None of the methods waits for the server. Replies are parsed into HttpResult, and a code of
 * "200" counts as success. Outcomes reach callers through AuthRequestListener, except for
 * submitOnline, which only logs.
 */
package com.dorrivan.integrate.auth.http;

import android.text.TextUtils;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.auth.SignUtil;
import com.dorrivan.integrate.auth.UserAuthManage;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpConnectionUtil.HttpConnectionCallback;
import com.dorrivan.integrate.network.HttpConnectionUtil.HttpMethod;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.LogUtil;

import java.io.UnsupportedEncodingException;
import java.util.TreeMap;

/**
 * 类名: AuthRequest 
 * 类描述: 请求工具类
 */
public class AuthRequest {

	/**
	 * Callback for the asynchronous requests. requestRemianTime passes the parsed HttpResult to
	 * onSuccess, while changeUserType and checkIdCard pass null, so their listeners must not read
	 * the argument. onFailed receives the server's error_msg, an exception message, or a fixed
	 * text chosen by the calling method.
	 */
	public interface AuthRequestListener {
		void onSuccess(HttpResult data);

		void onFailed(String errMsg);
	}

	/**
	 * 请求剩余时间
	 * 
	 * @param userType
	 * @param listener
	 */
	public static void requestRemianTime(final String userType,
			final AuthRequestListener listener) {

		SDKConfigData sdkConfig = SDKDYB.getInstance().getSDKParams();
		String url = HttpUrl.getInstance().getUrl()
				+ "antiIndulgence/getLoginTime";
		String appKey = sdkConfig.getValue(SDKConfigData.Params.SDK_APP_KEY);
		
		String advChannel = sdkConfig.getValue(SDKConfigData.Params.ADV_CHANNEL);

		// TreeMap keeps its keys sorted (advChannel, appKey, deviceNo, userId, userType), so the
		// map reaches SignUtil.getSignData already in key order. The sign entry is added only
		// after signing, so the signature is computed from every other parameter but not from
		// itself.
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("appKey", appKey);
		params.put("advChannel", advChannel);
		params.put("userId", UserAuthManage.getUid());
		params.put("deviceNo", DeviceUtil.getAndroidId(SDKDYB.getInstance()
				.getContext()));
		params.put("userType", userType);
		String sign = "";
		try {
			sign = SignUtil.getSignData(params, "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("sign", sign);
		
		// Returns at once. The result arrives later through the callback below, so nothing after
		// this call can rely on the response.
		HttpConnectionUtil.asyncConnect(url, params,HttpConnectionUtil.HttpMethod.POST, null,new HttpConnectionCallback() {

			@Override
			public void onComplete(String rs, Object cookie) {

				try {

					HttpResult result = new HttpResult(rs);

					// TextUtils.equals tolerates null, and HttpResult stores "" when the reply has
					// no code, so a missing code ends in onFailed with the server's error_msg.
					if (TextUtils.equals(result.getCode(),
							HttpResult.RET_SUCCESS)) {
						listener.onSuccess(result);
					} else {
						listener.onFailed(result.getError_msg());
					}

				} catch (Exception e) {
					// Any parse error, such as a body that is not JSON, lands here and is reported
					// through onFailed with the exception's message.
					e.printStackTrace();
					LogUtil.e("requet check id card failed:"
							+ e.getLocalizedMessage());
					listener.onFailed(e.getLocalizedMessage());
				}

			}

			@Override
			public void onFault() {
				listener.onFailed("requet check id card failed");

			}

		});

	}

	/**
	 * 上报在线时长
	 * 
	 * @param userId
	 * @param minute
	 */
	public static void submitOnline(final String userId, int minute) {

		SDKConfigData sdkConfig = SDKDYB.getInstance().getSDKParams();
		String url = HttpUrl.getInstance().getUrl()
				+ "antiIndulgence/reportOnline";
		String appKey = sdkConfig.getValue(SDKConfigData.Params.SDK_APP_KEY);

		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("appKey", appKey);
		params.put("userId", userId);
		// The minute count is sent as text, so 5 becomes "5".
		params.put("minute", String.valueOf(minute));
		String sign = "";
		try {
			sign = SignUtil.getSignData(params, "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("sign", sign);
		
		HttpConnectionUtil.asyncConnect(url, params,HttpMethod.POST, null,new HttpConnectionCallback() {

			@Override
			public void onComplete(String rs, Object cookie) {
				try {
					HttpResult result = new HttpResult(rs);
					// Only a "200" code is logged. Any other code passes without notice, since
					// this method has no listener.
					if (TextUtils.equals(result.getCode(),
							HttpResult.RET_SUCCESS)) {

						LogUtil.i("submit online success");
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e("requet is_auth failed:"
							+ e.getLocalizedMessage());
				}

			}

			@Override
			public void onFault() {
				LogUtil.e("requet is_auth failed");

			}

		});

	}

	/**
	 * 请求修改用户类型
	 */
	public static void changeUserType(final String uid,
			final AuthRequestListener listener) {

		SDKConfigData sdkConfig = SDKDYB.getInstance().getSDKParams();
		String url = HttpUrl.getInstance().getUrl()
				+ "antiIndulgence/changeUserType";
		String appKey = sdkConfig.getValue(SDKConfigData.Params.SDK_APP_KEY);

		TreeMap<String, Object> params = new TreeMap<String, Object>();
		params.put("appKey", appKey);
		params.put("userId", uid);
		String sign = "";
		try {
			sign = SignUtil.getSignData(params, "");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("sign", sign);
		
		HttpConnectionUtil.asyncConnect(url, params, HttpMethod.POST,null,new HttpConnectionCallback() {

			@Override
			public void onComplete(String rs, Object cookie) {

				try {
					HttpResult result = new HttpResult(rs);

					if (TextUtils.equals(result.getCode(),
							HttpResult.RET_SUCCESS)) {
						listener.onSuccess(null);
					} else {
						listener.onFailed(result.getError_msg());
					}
				} catch (Exception e) {
					e.printStackTrace();
					LogUtil.e("requet check id card failed:"
							+ e.getLocalizedMessage());
					listener.onFailed("请求失败");
				}

			}

			@Override
			public void onFault() {

				listener.onFailed("请求失败");

			}

		});

	}

	/**
	 * 请求实名认证
	 * 
	 * @param realName
	 * @param idcard
	 * @param listener
	 * @throws Exception
	 */
	public static void checkIdCard(final String realName, final String idcard,
			final AuthRequestListener listener) throws Exception {

		// With a null listener, nothing is validated or sent.
		if(listener!=null)
		{
			// The checks run in order and stop at the first failure: empty name, then empty ID
			// number, then SignUtil.isIDNumber. Each reports its own message and sends no request.
			if (TextUtils.isEmpty(realName)) {
				listener.onFailed("请输入真实姓名");
			} else if (TextUtils.isEmpty(idcard)) {
				listener.onFailed("请输入身份证号");
			} else {
				if (!SignUtil.isIDNumber(idcard)) {
					listener.onFailed("请输入合法身份证号");
					return;
				}
				SDKConfigData sdkConfig = SDKDYB.getInstance().getSDKParams();
				String url = HttpUrl.getInstance().getUrl() + "antiIndulgence/verified";
				String appKey = sdkConfig
						.getValue(SDKConfigData.Params.SDK_APP_KEY);

				TreeMap<String, Object> params = new TreeMap<String, Object>();
				params.put("appKey", appKey);
				// The user id comes from UserAuthManage rather than a parameter, so the request is
				// for whichever user it holds at call time.
				params.put("userId", UserAuthManage.getUid());
				params.put("name", realName);
				params.put("idCard", idcard);
				// Unlike in the other methods, a signing exception here is not caught; it leaves
				// through the throws clause after validation has passed.
				String sign = SignUtil.getSignData(params, "");
				params.put("sign", sign);
				
				HttpConnectionUtil.asyncConnect(url, params,HttpMethod.POST, null,
						new HttpConnectionCallback() {

							@Override
							public void onComplete(String rs, Object cookie) {

								try {
									HttpResult result = new HttpResult(rs);
									if (TextUtils.equals(result.getCode(), HttpResult.RET_SUCCESS)) {
										listener.onSuccess(null);
									} else {
										listener.onFailed(result.getError_msg());
									}
								} catch (Exception e) {
									e.printStackTrace();
									LogUtil.e("requet check id card failed:"+ e.getLocalizedMessage());
									listener.onFailed("认证失败");
								}

							}

							@Override
							public void onFault() {
								listener.onFailed("认证失败");

							}

						});

			}
		}

	}

}
