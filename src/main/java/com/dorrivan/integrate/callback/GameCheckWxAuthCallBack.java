/*
 * Result of checkWxAuth: a WxUserInfo on success, or a bare failure.
 */
package com.dorrivan.integrate.callback;

import com.dorrivan.integrate.bean.WxUserInfo;

public interface GameCheckWxAuthCallBack {
    void onSuccess(WxUserInfo wxUserInfo);

    void onFailed();
}
