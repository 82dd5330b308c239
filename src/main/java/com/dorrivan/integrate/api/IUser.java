/*
 * Account calls (init, login with a channel string, switch, logout, exit), data submission with
 * SubmitExtraDataParams, and checks paired with actions for the forum, QQ login, real-name and the
 * floating view. Only isSupportForum, isLoginByQQ and isSupportRealName return a value; every
 * other call returns void.
 */
package com.dorrivan.integrate.api;

import android.app.Activity;

import com.dorrivan.integrate.bean.SubmitExtraDataParams;

/**
 * Account calls a channel's user component answers.
 */
public interface IUser {
    void init(Activity activity);

    void login(Activity activity, String channel);

    void switchAccount(Activity activity);

    void logout(Activity activity);

    void exit(Activity activity);

    void submitExtraData(Activity activity, SubmitExtraDataParams params);

    void setData(Activity activity, SubmitExtraDataParams params);

    boolean isSupportForum();

    void openForum(Activity activity);

    void setFloatVisible(boolean visible);

    boolean isLoginByQQ();

    boolean isSupportRealName();

    void antiAddiction(Activity activity);

    void checkWxAuth();

    void registerRealName(Activity activity);

    void getRealNameInfo(Activity activity);
}
