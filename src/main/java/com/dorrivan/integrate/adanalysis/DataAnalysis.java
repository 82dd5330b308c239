/*
 * Tracking hooks for init, account, register, login and py events. Every method body is empty, so
 * each call does nothing unless a subclass overrides it.
 */
package com.dorrivan.integrate.adanalysis;

import android.app.Activity;

/**
 * 数据统计相关
 *
 */
public class DataAnalysis implements DataAnalysisApi {
	
	
	/**
	 * onInit runs from this constructor, so a subclass override of it runs before that subclass's
	 * own field initializers.
	 */
	public DataAnalysis(Activity activity) {
		onInit(activity);
	}
	
	@Override
	public void onFastRegister(Activity activity) {
		
	}

	@Override
	public void onClickRegister(Activity activity) {
		
	}

	@Override
	public void onClickLogin(Activity activity) {
		//点击登录按钮的触发点
		
	}

	@Override
	public void onInit(Activity activity) {
		
	}

	@Override
	public void onOpenRegister(Activity activity) {
		
	}

	@Override
	public void onOpenLogin(Activity activity) {
		
	}

	@Override
	public void onInitSuccess(Activity activity) {
		
	}

	@Override
	public void onRegisterFail(Activity activity) {
		//注册失败回调
		
	}

	@Override
	public void onRegisterSuccess(Activity activity) {
		//注册成功回调
		
	}

	@Override
	public void onLoginFail(Activity activity) {
		//登陆失败回调
		
	}

	@Override
	public void onLoginSuccess(Activity activity) {
		//登陆成功回调
		
	}

	@Override
	public void onPyInit(Activity activity) {
		
	}

	@Override
	public void onPyFail(Activity activity) {
		//充值失败回调
		
	}

	@Override
	public void onPySuccess(Activity activity) {
		//充值成功回调
		
	}
}
