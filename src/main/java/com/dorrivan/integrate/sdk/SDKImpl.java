/*
 * Bridges the game's integration layer to the NSdk channel SDK. initSDK reads the app id and key
 * from SDKConfigData, initializes NSdk, registers an account-switch listener, and forwards the
 * host activity's lifecycle events to NSdk through SDKDYB's activity callback. Login, pay and
 * role-data calls translate the layer's parameter beans into NSdk info objects, and NSdk status
 * codes become SDKHelper or UserManager notifications. The isLogined flag is shared by the login
 * callback, the account-switch callback and onResume, which shows the floating toolbar only while
 * the flag is set.
 */
package com.dorrivan.integrate.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.Toast;

import com.dorrivan.integrate.adapter.ActivityListenerAdapter;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.api.UserManager;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.util.ConstantUtil;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.LifecycleCallbacks;
import com.sy.nsdk.NSdk;
import com.sy.nsdk.NSdkListener;
import com.sy.nsdk.bean.NSAppInfo;
import com.sy.nsdk.bean.NSLoginResult;
import com.sy.nsdk.bean.NSPayInfo;
import com.sy.nsdk.bean.NSRoleInfo;
import com.sy.nsdk.exception.NSdkException;

import org.json.JSONException;
import org.json.JSONObject;

public class SDKImpl {

	/**
	 * Created on the first getInstance call and reused for every later call.
	 */
	private static SDKImpl mInstance = null;
	private String mAppId;
	private String mAppKey;
	/**
	 * Set when a login callback reports status 20 and cleared when an account-switch callback
	 * reports status 60.
	 */
	private boolean isLogined;

	public static SDKImpl getInstance(){
		if(mInstance == null) {
			mInstance = new SDKImpl();
		}
		return mInstance;
	}

	/**
	 * Reads the credentials under the keys sy_appId and sy_appKey; both fields keep their default
	 * null until this runs.
	 */
	private void parseSDKParams(SDKConfigData data) {
		mAppId = data.getValue("sy_appId");
		mAppKey = data.getValue("sy_appKey");
	}

	/**
	 * Builds NSAppInfo from the already stored id and key, so the two-argument overload, which
	 * parses them first, is the normal entry point.
	 */
	public void initSDK(final Activity activity) {
		NSAppInfo appInfo = new NSAppInfo();
		appInfo.appId = mAppId;
		appInfo.appKey = mAppKey;
		
		try {
			NSdk.getInstance().init(activity,appInfo, new NSdkListener<String>() {

				@Override
				public void callback(int statusCode, String result) {
					// Only status 10 counts as success; any other status, or an exception thrown
					// by init, is reported as an init failure.
					if (statusCode == 10) {
						SDKHelper.initSuccess();
					} else {
						SDKHelper.initFail();
					}
				}
			});
		} catch (Exception e) {
			SDKHelper.initFail();
		}
		// The account-switch listener is registered even when init threw.
		NSdk.getInstance().setAccountSwitchListener(new NSdkListener<String>() {

			@Override
			public void callback(int responseCode, String result) {
				// On status 60 the layer is told the user logged out, and later resumes stop
				// showing the toolbar.
				if (responseCode == 60) {
					// 账户切换，通知登出
					SDKHelper.onLogout();
					isLogined = false;
				}
			}
		});
		// Each override runs the adapter's default first and then forwards to NSdk with the
		// activity captured here, not whichever activity is currently in front.
		SDKDYB.getInstance().setActivityCallback(new ActivityListenerAdapter() {

			@Override
			public void onActivityResult(int requestCode, int resultCode, Intent data) {
				super.onActivityResult(requestCode, resultCode, data);
				NSdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
			}

			@Override
			public void onConfigurationChanged(Configuration newConfig) {
				super.onConfigurationChanged(newConfig);
				NSdk.getInstance().onConfigurationChanged(activity, newConfig);
			}

			@Override
			public void onDestroy() {
				super.onDestroy();
				NSdk.getInstance().onDestroy(activity);
			}

			@Override
			public void onNewIntent(Intent intent) {
				super.onNewIntent(intent);
				NSdk.getInstance().onNewIntent(activity, intent);
			}

			@Override
			public void onPause() {
				super.onPause();
				// The toolbar is hidden before NSdk's pause handling; onResume shows it again only
				// if the user is still logged in.
				NSdk.getInstance().hideToolBar(activity);
				NSdk.getInstance().onPause(activity);
			}

			@Override
			public void onRestart() {
				super.onRestart();
				NSdk.getInstance().onRestart(activity);
			}

			@Override
			public void onResume() {
				super.onResume();
				if (isLogined) {	// 已登录显示悬浮球
					NSdk.getInstance().showToolBar(activity);
				}
				NSdk.getInstance().onResume(activity);
			}

			@Override
			public void onStart() {
				super.onStart();
				NSdk.getInstance().onStart(activity);
			}

			@Override
			public void onStop() {
				super.onStop();
				NSdk.getInstance().onStop(activity);
			}
		});
	}

	/**
	 * Parsing runs before init so that NSAppInfo is built from this config.
	 */
	public void initSDK(Activity activity, final SDKConfigData sdkConfigData) {
		parseSDKParams(sdkConfigData);
		initSDK(activity);
	}

	/**
	 * Status 50 closes every activity tracked by LifecycleCallbacks and ends the process; any
	 * other status leaves the game running.
	 */
	public void exit(final Activity activity) {
		try {
			NSdk.getInstance().exit(activity, new NSdkListener<Void>() {
				
				@Override
				public void callback(int statusCode, Void result) {
					// SDK退出回调，关闭所有界面并退出游戏
					if (statusCode == 50) {
						LifecycleCallbacks.getInstance().closeAllActivity();
						System.exit(0);
					}		
				}
			});
		} catch (NSdkException e) {
			e.printStackTrace();
		}
		
	}

	public void login(final Activity activity){
		try {
			NSdk.getInstance().login(activity, new NSdkListener<NSLoginResult>() {

				@Override
				public void callback(int statusCode, NSLoginResult result) {
					// Status 20 marks the user logged in and passes uid and sid on, status 22 is
					// reported as a cancel, and anything else, including an NSdkException from the
					// call, is reported as a failure.
					switch (statusCode) {
					case 20:
						isLogined = true;
						onSDKLoginSuccess(activity, result.uid, result.sid);
						break;
					case 22:
						SDKHelper.loginCancel();
						break;
					default:
						SDKHelper.loginFail();
						break;
					}
				}
			});
		} catch (NSdkException e) {
			e.printStackTrace();
			SDKHelper.loginFail();
		}
		
	}

	/**
	 * The result arrives through the account-switch listener registered in initSDK, which calls
	 * SDKHelper.onLogout.
	 */
	public void logout(Activity activity) {
		// 不需要回调
		NSdk.getInstance().accountSwitch(activity);
	}

	public void switchAccount(Activity activity) {
		// 不需要回调
		NSdk.getInstance().accountSwitch(activity);
	}

	public void pay(Activity activity, PayParams payParams) {
		// The amount must parse as a whole number; a value such as "6.5" or an empty string shows
		// a toast and aborts the payment.
		int money;
		try
		{
			money = Integer
					.parseInt(payParams
							.getMoney());
		} catch (Exception e) {
			showToast(activity, "支付金额获取异常，请联系客服人员~");
			return;
		}
		// Converts to hundredths: a money value of "6" gives a price of 600.
		int price = money * 100;
		NSPayInfo payInfo = new NSPayInfo();
		
		payInfo.gameName = DeviceUtil.getAppName(activity); 
		payInfo.productId = payParams.getProductId();
		payInfo.productName = payParams.getProductName();
		payInfo.productDesc = payParams.getProductDesc();
		payInfo.price = price; // 金额（元） * 100
		payInfo.ratio = 10;
	    payInfo.buyNum = 1;
	    
	    // With ratio 10, a price of 600 gives a coinNum of 60.
	    payInfo.coinNum = price/payInfo.ratio;	    
		try {
			// If either field fails to parse, both fields take the fixed fallbacks, even when
			// serverId had parsed.
			payInfo.serverId = Integer.parseInt(payParams.getServerId());
			payInfo.roleLevel = Integer.parseInt(payParams.getRoleLevel());
		} catch (Exception e) {
			payInfo.serverId = 88;
			payInfo.roleLevel = 99;
			System.out.println("NSDK pay params parse error");
		}
		payInfo.serverName = payParams.getServerName();
		payInfo.uid = UserManager.getInstance().getThirdUserId();

		payInfo.roleId = payParams.getRoleId();		
		payInfo.roleName = payParams.getRoleName();
		
		payInfo.giftId = "2020";		
		// The layer's order id travels to NSdk in privateField.
		payInfo.privateField = payParams.getOrderId();

		try {
			NSdk.getInstance().pay(activity, payInfo, new NSdkListener<String>() {
				
				@Override
				public void callback(int statusCode, String result) {
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
				  
	}

	public void setData(Activity activity, SubmitExtraDataParams params) {
		
		NSRoleInfo roleInfo = new NSRoleInfo();
		roleInfo.roleId = params.getRoleId();
		// uid comes from UserManager's third-party user id, not from params.
		roleInfo.uid = UserManager.getInstance().getThirdUserId();
		
		roleInfo.roleName = params.getRoleName();
		roleInfo.roleCtime = params.getrExInfo();
		roleInfo.roleLevel = params.getRoleLevel();
		// The current time in milliseconds, as a decimal string.
		roleInfo.roleLevelMtime = ""+System.currentTimeMillis();
		roleInfo.zoneId = params.getServerId();
		roleInfo.zoneName = params.getServerName();
		roleInfo.ext = "examplestudio";
		
		// The four known submit types map to dataType "1" through "4"; any other type leaves
		// dataType unset, and the info is still submitted.
		switch (params.getSubmitType()) {
		case ConstantUtil.ENTER_GAME:
			roleInfo.dataType = "1";
			break;
		case ConstantUtil.CREATE_ROLE:
			roleInfo.dataType = "2";
			break;
		case ConstantUtil.LEVEL_UP:
			roleInfo.dataType = "3";
			break;
		case ConstantUtil.EXIT:
			roleInfo.dataType = "4";
			break;
		default:
			break;
		}

		NSdk.getInstance().submitGameInfo(activity, roleInfo);
	}

	/**
	 * Packs uid, sid and NSdk's channel, version and ext into a JSON string for UserManager.login;
	 * on a JSONException the login is not passed on.
	 */
	private void onSDKLoginSuccess(Activity activity, String uid, String sid) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("uid", uid);
			jsonObject.put("sid", sid);
			jsonObject.put("channel", NSdk.getInstance().getChannel());
			jsonObject.put("version", NSdk.getInstance().getSdkVersion());
			jsonObject.put("ext", NSdk.getInstance().getExt(activity));
			UserManager.getInstance().login(jsonObject.toString(), activity);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Posts the toast to the UI thread, so it can be called from any thread; a null activity shows
	 * nothing.
	 */
	private void showToast(final Activity activity, final String text) {
		if(activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(activity, text, Toast.LENGTH_SHORT)
							.show();
				}
			});
		}
	}
}
