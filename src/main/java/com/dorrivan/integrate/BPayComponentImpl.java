/*
 * Pay component that forwards each pay request, with its params, to the SDKImpl singleton.
 */
package com.dorrivan.integrate;

import android.app.Activity;

import com.dorrivan.integrate.adapter.DYBPayAdapter;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.sdk.SDKImpl;

public class BPayComponentImpl extends DYBPayAdapter {
	public BPayComponentImpl(Activity activity) {
		super(activity);
	}

	@Override
	public void pay(Activity activity, PayParams payParams) {
		SDKImpl.getInstance().pay(activity,payParams);
	}
}
