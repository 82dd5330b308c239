/*
 * Market, share, invite and parise calls, each taking the activity and, except launchMarket, its
 * own params bean; all return void.
 */
package com.dorrivan.integrate.api;

import android.app.Activity;

import com.dorrivan.integrate.bean.InviteParams;
import com.dorrivan.integrate.bean.PariseParams;
import com.dorrivan.integrate.bean.ShareParams;

public interface IShare {
    void launchMarket(Activity activity);

    void share(Activity activity, ShareParams shareParams);

    void invite(Activity activity, InviteParams params);

    void parise(Activity activity, PariseParams params);
}
