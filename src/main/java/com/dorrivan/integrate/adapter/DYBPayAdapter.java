/*
 * Pay adapter whose three entry points only replace the stored context with the activity passed
 * in. No payment starts, and neither params nor ids are read.
 */
package com.dorrivan.integrate.adapter;

import android.app.Activity;

import com.dorrivan.integrate.api.IPy;
import com.dorrivan.integrate.bean.PayParams;

import java.util.HashMap;

public class DYBPayAdapter implements IPy {
	public Activity context;

	public DYBPayAdapter(Activity context) {
		this.context = context;
	}

	@Override
	public void pay(Activity activity, PayParams params) {
		this.context = activity;
	}
	
	public void expandablePay(Activity activity, HashMap<String, String> params) {
		this.context = activity;
	}
	
	@Override
	public void qzonePay(Activity activity, String zoneId, String productId) {
		this.context = activity;
	}
	
}
