/*
 * Forwards each user action (init, login, logout, switch account, set data, exit) to the SDKImpl
 * singleton. Its single Activity constructor is the shape that ComponentFactory.initComponent
 * looks up when it creates components by class name.
 */
package com.dorrivan.integrate;

import android.app.Activity;

import com.dorrivan.integrate.adapter.DYBUserAdapter;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.sdk.SDKImpl;

public class AUserComponentImpl extends DYBUserAdapter {

	public AUserComponentImpl(Activity activity) {
		super(activity);
	}

	@Override
	public void exit(Activity activity) {
		SDKImpl.getInstance().exit(activity);
	}

	@Override
	public void init(Activity activity) {
		// init passes in the config that SDKDYB already loaded, so SDKDYB's params must be in
		// place before this runs.
		SDKImpl.getInstance().initSDK(activity,SDKDYB.getInstance().getSDKParams());
	}

	@Override
	public void login(Activity activity, String extension_data) {
		// Only the activity reaches SDKImpl; extension_data is not passed on.
		SDKImpl.getInstance().login(activity);
	}

	@Override
	public void logout(Activity activity) {
		SDKImpl.getInstance().logout(activity);
	}

	@Override
	public void setData(Activity activity, SubmitExtraDataParams params) {
		SDKImpl.getInstance().setData(activity, params);
	}

	@Override
	public void switchAccount(Activity activity) {
		SDKImpl.getInstance().switchAccount(activity);
	}
}
