/*
 * Ad adapter that keeps the activity from its constructor and gives each IAd call an empty body,
 * so no ad is shown and no callback passed in is invoked.
 */
package com.dorrivan.integrate.adapter;

import android.app.Activity;

import com.dorrivan.integrate.api.IAd;
import com.dorrivan.integrate.callback.DybAdInitCallback;
import com.dorrivan.integrate.callback.DybBannerAdCallback;
import com.dorrivan.integrate.callback.DybInsertAdCallback;
import com.dorrivan.integrate.callback.DybVideoAdCallback;

public class DYBAdAdapter implements IAd{
	
	public Activity context;
	
	public DYBAdAdapter(Activity context) {
		this.context = context;
	}

	@Override
	public void showInsertAd(Activity activity, DybInsertAdCallback cb) {
	}

	@Override
	public void showBannerAd(Activity activity, DybBannerAdCallback cb) {
	}

	@Override
	public void showVideoAd(Activity activity,DybVideoAdCallback cb) {
	}

	/**
	 * videoMode is accepted but not read, so this behaves the same as the other overload.
	 */
	@Override
	public void showVideoAd(Activity activity, int videoMode,DybVideoAdCallback cb) {
	}

	@Override
	public void init(Activity activity, DybAdInitCallback callback) {
	}
}
