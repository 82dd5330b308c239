/*
 * Customer-service adapter that opens nothing and stores no recharge total. isSupport and isSvip
 * both report false, so the feature reads as absent.
 */
package com.dorrivan.integrate.adapter;

import android.app.Activity;

import com.dorrivan.integrate.api.ICs;
import com.dorrivan.integrate.bean.CustomerServiceParams;

public class DYBCsAdapter implements ICs {
	
	public Activity context;
	
	public DYBCsAdapter(Activity context) {
		this.context = context;
	}

	@Override
	public void openServicePage(Activity activity, CustomerServiceParams params) {
		
	}

	@Override
	public boolean isSupport() {
		return false;
	}

	@Override
	public void setHistoricalTotalRecharg(String totalMoney){
	}

	@Override
	public boolean isSvip() {
		return false;
	}
	
}
