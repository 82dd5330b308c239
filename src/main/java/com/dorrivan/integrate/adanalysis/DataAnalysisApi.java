/*
 * Event hooks, each given the current activity, for the steps of SDK init, registration (open,
 * fast, click, success, fail), login (open, click, success, fail) and the Py flow (init, success,
 * fail). Each hook only takes the activity, so an implementation gets no event details from the
 * caller.
 */
package com.dorrivan.integrate.adanalysis;

import android.app.Activity;

public interface DataAnalysisApi {
    void onInit(Activity activity);

    void onInitSuccess(Activity activity);

    void onOpenRegister(Activity activity);

    void onFastRegister(Activity activity);

    void onClickRegister(Activity activity);

    void onRegisterSuccess(Activity activity);

    void onRegisterFail(Activity activity);

    void onOpenLogin(Activity activity);

    void onClickLogin(Activity activity);

    void onLoginSuccess(Activity activity);

    void onLoginFail(Activity activity);

    void onPyInit(Activity activity);

    void onPySuccess(Activity activity);

    void onPyFail(Activity activity);
}
