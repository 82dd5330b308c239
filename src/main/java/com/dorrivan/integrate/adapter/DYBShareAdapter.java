/*
 * Share adapter whose launchMarket, share, invite and parise methods have empty bodies, so each
 * returns at once without using the stored activity or any params object.
 */
package com.dorrivan.integrate.adapter;

import android.app.Activity;

import com.dorrivan.integrate.api.IShare;
import com.dorrivan.integrate.bean.InviteParams;
import com.dorrivan.integrate.bean.PariseParams;
import com.dorrivan.integrate.bean.ShareParams;

public class DYBShareAdapter implements IShare{
	
	public Activity context;
	
	public DYBShareAdapter(Activity context) {
		this.context = context;
	}

	@Override
	public void launchMarket(Activity activity) {
		
	}

	@Override
	public void share(Activity activity, ShareParams shareParams) {
		
	}

	@Override
	public void invite(Activity activity, InviteParams params) {
		
	}

	@Override
	public void parise(Activity activity, PariseParams params) {
		
	}
}
