/*
 * TrackPlattform whose init, account, payment and economy methods all do nothing.
 */
package com.dorrivan.integrate.adanalysis;

import android.content.Context;

public class TrackDataAnalysis implements TrackPlattform {

	@Override
	public void init(Context context) {
	}

	@Override
	public void registerAccout() {
	}

	@Override
	public void loginAccout() {
	}

	@Override
	public void setPayment() {
	}
	@Override
	public void setEconomy() {
	}
}
