/*
 * Abstract IUser base with empty defaults: the account, forum, float, data and real-name calls do
 * nothing, and every feature query returns false. The one active default is checkWxAuth, which
 * reports failure through SDKHelper. A concrete subclass overrides whichever of these it needs.
 */
package com.dorrivan.integrate.adapter;

import android.app.Activity;

import com.dorrivan.integrate.api.IUser;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.helper.SDKHelper;

/**
 * 账号相关
 *
 */
public abstract class DYBUserAdapter implements IUser {

	public Activity context;

	public DYBUserAdapter(Activity context) {
		this.context = context;
	}
	
	@Override
	public void switchAccount(Activity activity) {
		
	}
	
	@Override
	public void submitExtraData(Activity activity, SubmitExtraDataParams params) {
		
	}

	@Override
	public void login(Activity activity, String channel) {
		
	}
	
	@Override
	public void logout(Activity activity) {
		
	}

	@Override
	public void init(Activity activity) {
		
	}

	@Override
	public void exit(Activity activity) {
		
	}
	
	@Override
	public boolean isSupportForum() {
		return false;
	}

	@Override
	public void openForum(Activity activity) {
		
	}

	@Override
	public void setFloatVisible(boolean visible) {
	}

	@Override
	public boolean isLoginByQQ() {
		return false;
	}
	
	@Override
	public boolean isSupportRealName() {
		return false;
	}

	@Override
	public void setData(Activity activity,SubmitExtraDataParams params) {
		
	}

	@Override
	public void antiAddiction(Activity activity) {
		
	}
	
	/**
	 * Unless a subclass overrides this, every WeChat auth check ends as a failure and never as a
	 * success.
	 */
	@Override
	public void checkWxAuth() {
		SDKHelper.checkWxAuthFailed();
	}

	@Override
	public void registerRealName(Activity activity) {
		
	}


	@Override
	public void getRealNameInfo(Activity activity) {
		
	}
}
