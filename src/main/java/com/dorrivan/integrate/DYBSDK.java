/*
 * Static facade the game calls; each method delegates to the SDKDYB singleton. Most account and
 * pay calls first check the INIT_SDK record in InterfaceRecordManager, and several add their own
 * record before delegating. login and startPay are throttled by separate static timestamps.
 * startPay either opens a SimulateDialog in simulate mode or forwards to SDKDYB unless confined.
 * setData sends each submit type to submitExtraData or uploadUser. The lifecycle methods forward
 * Activity callbacks, and some of them also add a record.
 */
package com.dorrivan.integrate;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dorrivan.achive.SimulateDialog;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.InviteParams;
import com.dorrivan.integrate.bean.PariseParams;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.ShareParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.GameAntiAddictionCallBack;
import com.dorrivan.integrate.callback.GameCheckWxAuthCallBack;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameInviteCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.callback.GamePariseCallBack;
import com.dorrivan.integrate.callback.GameRealNameCallBack;
import com.dorrivan.integrate.callback.GameRealNameInfoCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.GameShareCallBack;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;
import com.dorrivan.integrate.manager.DYBPyComponent;
import com.dorrivan.integrate.manager.InterfaceRecordManager;
import com.dorrivan.integrate.util.ConstantUtil;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.ParamsCheckoutUtils;

import java.util.HashMap;

/**
 * Static entry point that forwards to SDKDYB. The INIT_SDK record marks init and gates most calls.
 */
public class DYBSDK
{
	/**
	 * Private constructor: the class is used only through its static methods.
	 */
	private DYBSDK()
	{
	}

	public static void initSDK(Activity paramActivity, GameInitCallBack callBack)
	{
		// Delegates with an empty second argument.
		initSDK(paramActivity, "", callBack);
	}

	public static void initSDK(Activity paramActivity, String paramString, GameInitCallBack callBack)
	{
		Log.i("DYB_SDK", "init");
		// INIT_SDK is recorded before SDKDYB.initSDK runs, so the init guards pass without waiting
		// for init to finish.
		InterfaceRecordManager.addRecord(InterfaceRecordManager.INIT_SDK);
		SDKDYB.getInstance().initSDK(paramActivity, paramString, callBack);
	}

	/**
	 * Shared by every login call; the starting value of 0 lets the first call through.
	 */
	private static long mLastLoginTime = 0;
	public static void login(Activity paramActivity, String paramString, GameLoginCallBack callBack)
	{
		// Calls less than 3000 ms apart are dropped with no callback. Example: a call at t=10000
		// passes and stores 10000; a call at 12000 (difference 2000) is dropped; a call at 13000
		// passes.
		if (System.currentTimeMillis() - mLastLoginTime < 3000){
			return;
		} else{
			mLastLoginTime = System.currentTimeMillis();
		}
		Log.i("DYB_SDK", "login");
		// The timestamp is already updated, so a call rejected here still starts a new 3000 ms
		// window.
		if (!InterfaceRecordManager.hasRecord(InterfaceRecordManager.INIT_SDK)) {
			LogUtil.toast(paramActivity, "SDK尚未初始化！");
			return;
		}
		// LOGIN is recorded before SDKDYB runs, whatever the login result turns out to be.
		InterfaceRecordManager.addRecord(InterfaceRecordManager.LOGIN);
		SDKDYB.getInstance().login(paramActivity, paramString, callBack);
	}

	public static void switchAccount(Activity paramActivity, GameLoginCallBack loginCallBack)
	{
		// Unlike login, switchAccount has no throttle and adds no record.
		Log.i("DYB_SDK", "switch");
		if (!InterfaceRecordManager.hasRecord(InterfaceRecordManager.INIT_SDK)) {
			LogUtil.toast(paramActivity, "SDK尚未初始化！");
			return;
		}
		SDKDYB.getInstance().switchAccount(paramActivity, loginCallBack);
	}

	/**
	 * This forwarder and the ones that follow up to the lifecycle methods skip the INIT_SDK check.
	 */
	@Deprecated
	public static void qzonePay(Activity paramActivity, String paramString1, String paramString2)
	{
		SDKDYB.getInstance().qzonePay(paramActivity, paramString1, paramString2);
	}

	public static void launchMarket(Activity paramActivity)
	{
		SDKDYB.getInstance().launchMarket(paramActivity);
	}

	public static boolean isLoginByQQ()
	{
		return SDKDYB.getInstance().isLoginByQQ();
	}

	public static boolean isSupportForum()
	{
		return SDKDYB.getInstance().isSupportForum();
	}
	
	public static boolean isSupportRealName()
	{
		return SDKDYB.getInstance().isSupportRealName();
	}

	public static void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
	{
		Log.i("DYB_SDK", "dyb_onActivityResult");
		SDKDYB.getInstance().onActivityResult(paramInt1, paramInt2, paramIntent);
	}

	public static void onBackPressed()
	{
		Log.i("DYB_SDK", "dyb_onBackPressed");
		SDKDYB.getInstance().onBackPressed();
	}

	public static void onConfigurationChanged(Configuration paramConfiguration)
	{
		Log.i("DYB_SDK", "dyb_onConfigurationChanged");
		SDKDYB.getInstance().onConfigurationChanged(paramConfiguration);
	}

	public static void onCreate(Bundle paramBundle)
	{
		Log.i("DYB_SDK", "dyb_onCreate");
		// ON_CREATE is recorded before SDKDYB.onCreate runs.
		InterfaceRecordManager.addRecord(InterfaceRecordManager.ON_CREATE);
		SDKDYB.getInstance().onCreate(paramBundle);
	}

	public static void onDestroy()
	{
		Log.i("DYB_SDK", "dyb_onDestroy");
		// onDestroy, onNewIntent, onSaveInstanceState and onConfigurationChanged forward without
		// adding a record.
		SDKDYB.getInstance().onDestroy();
	}

	public static void onNewIntent(Intent paramIntent)
	{
		Log.i("DYB_SDK", "dyb_onNewIntent");
		SDKDYB.getInstance().onNewIntent(paramIntent);
	}

	public static void onPause()
	{
		Log.i("DYB_SDK", "dyb_onPause");
		InterfaceRecordManager.addRecord(InterfaceRecordManager.ON_PAUSE);
		SDKDYB.getInstance().onPause();
	}

	public static void onRestart()
	{
		Log.i("DYB_SDK", "dyb_onRestart");
		InterfaceRecordManager.addRecord(InterfaceRecordManager.ON_RESTART);
		SDKDYB.getInstance().onRestart();
	}

	public static void onResume()
	{
		Log.i("DYB_SDK", "dyb_onResume");
		// ON_RUSUME is the record constant used for resume.
		InterfaceRecordManager.addRecord(InterfaceRecordManager.ON_RUSUME);
		SDKDYB.getInstance().onResume();
	}

	public static void onSaveInstanceState(Bundle paramBundle)
	{
		Log.i("DYB_SDK", "dyb_onSaveInstanceState");
		SDKDYB.getInstance().onSaveInstanceState(paramBundle);
	}

	public static void onStart()
	{
		Log.i("DYB_SDK", "dyb_onStart");
		InterfaceRecordManager.addRecord(InterfaceRecordManager.ON_START);
		SDKDYB.getInstance().onStart();
	}

	public static void onStop()
	{
		Log.i("DYB_SDK", "dyb_onStop");
		InterfaceRecordManager.addRecord(InterfaceRecordManager.ON_STOP);
		SDKDYB.getInstance().onStop();
	}

	public static void openForum(Activity paramActivity)
	{
		// When forums are not supported the call does nothing and gives no feedback.
		if (isSupportForum()) {
			SDKDYB.getInstance().openForum(paramActivity);
		}
	}

	public static void exit(Activity paramActivity, GameExitCallBack gameExitCallBack)
	{
		if (!InterfaceRecordManager.hasRecord(InterfaceRecordManager.INIT_SDK)) {
			LogUtil.toast(paramActivity, "SDK尚未初始化！");
			return;
		}
		// EXIT is recorded only once the init check has passed.
		InterfaceRecordManager.addRecord(InterfaceRecordManager.EXIT);
		SDKDYB.getInstance().exit(paramActivity, gameExitCallBack);
	}

	public static void logout(Activity paramActivity, GameLogoutCallback paramGameLogoutCallback)
	{
		Log.i("DYB_SDK", "logout");
		if (!InterfaceRecordManager.hasRecord(InterfaceRecordManager.INIT_SDK)) {
			LogUtil.toast(paramActivity, "SDK尚未初始化！");
			return;
		}
		// logout adds no record of its own.
		SDKDYB.getInstance().logout(paramActivity, paramGameLogoutCallback);
	}

	public static void onRequestPermissionsResult(int requestcode, String[] permissions, int[] results) {
		Log.i("DYB_SDK", "dyb_onRequestPermissionsResult_" + requestcode);
		SDKDYB.getInstance().onRequestPermissionsResult(requestcode, permissions, results);
	}

	public static void switchListener(Activity paramActivity, SDKSwitchCallBack sdkSwitchCallBack) {
		if (!InterfaceRecordManager.hasRecord(InterfaceRecordManager.INIT_SDK)) {
			LogUtil.toast(paramActivity, "SDK尚未初始化！");
			return;
		}
		// The SWITCH record is added here, not in switchAccount.
		InterfaceRecordManager.addRecord(InterfaceRecordManager.SWITCH);
		SDKDYB.getInstance().switchListener(paramActivity, sdkSwitchCallBack);
	}

	/**
	 * 扩展支付
	 * @param activity
	 * @param ishowPayList 支付参数
	 */
	public static void expandablePay(Activity activity, HashMap<String, String> ishowPayList){
		// No init check and no throttle; the map goes to SDKDYB unchanged.
		SDKDYB.getInstance().expandablePay(activity, ishowPayList);
	}

	/**
	 * Kept apart from mLastLoginTime, so a login does not throttle a pay and a pay does not
	 * throttle a login.
	 */
	private static long mLastPayTime = 0;
	public static void startPay(Activity paramActivity, PayParams paramDybPayParams, GameNewPayCallBack gameNewPayCallBack)
	{
		// Unlike login, a throttled pay shows a toast. The window restarts even when a later check
		// rejects the call.
		if (System.currentTimeMillis() - mLastPayTime < 3000){
			Toast.makeText(paramActivity, "请求频繁，请稍后重试~", Toast.LENGTH_SHORT).show();
			return;
		} else{
			mLastPayTime = System.currentTimeMillis();
		}
		if (!InterfaceRecordManager.hasRecord(InterfaceRecordManager.INIT_SDK)) {
			LogUtil.toast(paramActivity, "SDK尚未初始化！");
			return;
		}
		// Invalid pay params end the call here, before PAY is recorded, and no pay callback is
		// invoked.
		if (!ParamsCheckoutUtils.checkoutPay(paramActivity, paramDybPayParams)) {
			return;
		}
		// PAY is recorded before the branch, so it is set even when payment is confined.
		InterfaceRecordManager.addRecord(InterfaceRecordManager.PAY);
		//模拟器模拟支付
		if(DYBPyComponent.getInstance().isSimulate()){
			// In simulate mode the dialog takes the params and the callback, and the confined
			// check below is skipped.
			SimulateDialog dialog = new SimulateDialog(paramActivity, SimulateDialog.TYPE_PAY, "支付接口测试", "以下是传入的支付参数：\n\n" + paramDybPayParams.toString(), "支付", "取消");
			dialog.setPayParams(paramDybPayParams, gameNewPayCallBack);
			dialog.show();
		}else{
			// A confined player gets a toast and no pay callback.
			if(SDKDYB.getInstance().isConfined()){
				LogUtil.toast(paramActivity, "您暂时无法支付");
				return;
			}
			SDKDYB.getInstance().startPay(paramActivity, paramDybPayParams, gameNewPayCallBack);
		}
	}

	public static void setData(Activity paramActivity, SubmitExtraDataParams paramGameData, GameSetDataBack gameSetDataBack)
	{
		if (!InterfaceRecordManager.hasRecord(InterfaceRecordManager.INIT_SDK)) {
			LogUtil.toast(paramActivity, "SDK尚未初始化！");
			return;
		}
		// Short-circuit: outside simulate mode the condition is true without checkoutSetData being
		// called, so the params are validated only in simulate mode.
		if (!DYBPyComponent.getInstance().isSimulate() || ParamsCheckoutUtils.checkoutSetData(paramActivity, paramGameData))
		{
			// A null paramGameData passes the condition but does nothing, and gameSetDataBack is
			// never called.
			if (paramGameData != null) {
				LogUtil.i("setData: " + paramGameData.toString());
				// SDKDYB.setData runs before the record is added and before either upload call.
				SDKDYB.getInstance().setData(paramActivity, paramGameData, gameSetDataBack);
				// The submit type doubles as the record id. ENTER_GAME goes to submitExtraData; every
				// other type goes to uploadUser.
				InterfaceRecordManager.addRecord(paramGameData.getSubmitType());
				if (paramGameData.getSubmitType() == ConstantUtil.ENTER_GAME) {
					SDKDYB.getInstance().submitExtraData(paramActivity, paramGameData);
				}else {
					SDKDYB.getInstance().uploadUser(paramActivity, paramGameData);
				}
			}
		}
	}

	/**
	 * 设置悬浮窗是否显示
	 * @param bool
	 */
	public static void setFloatVisible(boolean bool){
		SDKDYB.getInstance().setFloatVisible(bool);
	}

	public static void share(Activity paramActivity, ShareParams paramShareParams, GameShareCallBack paramDybShareListener)
	{
		// share, parise and the calls below forward with no init check.
		SDKDYB.getInstance().share(paramActivity, paramShareParams, paramDybShareListener);
	}

	public static void parise(Activity activity, PariseParams pariseParams, GamePariseCallBack callBack){
		SDKDYB.getInstance().parise(activity, pariseParams, callBack);
	}

	/**
	 * 微信授权检测
	 */
	public static void checkWxAuth(GameCheckWxAuthCallBack listener){
		Log.i("DYB_SDK", "dyb_DybCheckWxAuthListener");
		SDKDYB.getInstance().checkWxAuth(listener);
	}

	/**
	 * 设置防沉迷回调
	 * @param activity
	 * @param listener
	 */
	public static void antiAddiction(Activity activity, GameAntiAddictionCallBack listener){
		SDKDYB.getInstance().antiAddiction(activity, listener);
	}

	/**
	 * 实名身份验证
	 * @param activity
	 * @param callback
	 */
	public static void registerRealName(Activity activity, GameRealNameCallBack callback) {
		SDKDYB.getInstance().registerRealName(activity, callback);
	}

	/**
	 * 获取实名身份信息
	 * @param activity
	 * @param listener
	 */
	public static void getRealNameInfo(Activity activity, GameRealNameInfoCallBack listener) {
		SDKDYB.getInstance().getRealNameInfo(activity, listener);
	}

	/**
	 * 邀请接口
	 * @param activity
	 * @param paramInviteParams
	 * @param inviteCallBack
	 */
	public static void invite(Activity activity, InviteParams paramInviteParams, GameInviteCallBack inviteCallBack){
		// The invite params and callback go to SDKDYB unchanged.
		SDKDYB.getInstance().invite(activity, paramInviteParams, inviteCallBack);
	}
}
