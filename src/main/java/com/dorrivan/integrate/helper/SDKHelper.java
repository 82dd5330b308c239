/*
 * Relays SDK outcomes to the game: most static methods look up the matching callback on the SDKDYB
 * singleton and call it only if one is registered, so an unset callback turns that event into a
 * no-op. Some events also update shared state or notify other parts, such as the inited flag, the
 * stored login result, UploadServer's VIP fields and reports, and UserAuthManage's timer. Login
 * takes two calls in order: loginSuccess stores the result in mResult and starts auth, then
 * LoginSuccess hands that stored result to the game, SDKDYB and UploadServer.
 */
package com.dorrivan.integrate.helper;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.auth.UserAuthManage;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.bean.WxUserInfo;

public class SDKHelper {
    /**
     * Carries the login result from loginSuccess, which stores it, to LoginSuccess, which delivers
     * it; logout clears SDKDYB's copy but leaves this field as it was.
     */
    private static LoginResult mResult;

    /**
     * 初始化成功
     */
    public static void initSuccess() {
        if (SDKDYB.getInstance().getInitCallBack() != null) {
            SDKDYB.getInstance().getInitCallBack().initSuccess();
        }
        // Upload reporting is started only on success; the failure and cancel paths skip it and
        // set the flag to false.
        UploadServer.init(SDKDYB.getInstance().getContext());
        SDKDYB.getInstance().setInited(true);
    }

    /**
     * 初始化失败
     */
    public static void initFail() {
        if (SDKDYB.getInstance().getInitCallBack() != null) {
            SDKDYB.getInstance().getInitCallBack().initFail();
        }
        SDKDYB.getInstance().setInited(false);
    }

    /**
     * 初始化取消
     */
    public static void initCancel() {
        if (SDKDYB.getInstance().getInitCallBack() != null) {
            // A cancel reaches the game as initFail, the same as a failure.
            SDKDYB.getInstance().getInitCallBack().initFail();
        }
        SDKDYB.getInstance().setInited(false);
    }

    /**
     * 登录成功
     */
    public static void loginSuccess(LoginResult result) {
        SDKHelper.mResult = result;
        // Only stores the result and starts user auth; the game is not told about the login until
        // LoginSuccess runs.
        UserAuthManage.auth(SDKDYB.getInstance().getContext(), result.getUserId());
    }

    /**
     * 登录成功
     */
    public static void loginSuccess(LoginResult result, String authData) {
        SDKHelper.mResult = result;
        // Same as the one-argument form, but authData is passed on to the auth step.
        UserAuthManage.auth(SDKDYB.getInstance().getContext(), result.getUserId(), authData);
    }


    /**
     * 登录成功
     */
    public static void LoginSuccess() {

        // Delivers whatever mResult holds; if neither loginSuccess form ran first, the game gets
        // null, SDKDYB's login result is set to null and UploadServer receives null.
        if (SDKDYB.getInstance().getLoginCallBack() != null) {
            SDKDYB.getInstance().getLoginCallBack().loginSuccess(mResult);
        }
        SDKDYB.getInstance().setLoginResult(mResult);
        UploadServer.login(SDKDYB.getInstance().getContext(), mResult);
    }

    /**
     * 登录失败
     */
    public static void loginFail() {
        if (SDKDYB.getInstance().getLoginCallBack() != null) {
            SDKDYB.getInstance().getLoginCallBack().loginFail();
        }
    }


    /**
     * 登录取消
     */
    public static void loginCancel() {
        if (SDKDYB.getInstance().getLoginCallBack() != null) {
            // A cancel reaches the game as loginFail, the same as a failure.
            SDKDYB.getInstance().getLoginCallBack().loginFail();
        }
    }

    /**
     * 注销
     */
    public static void onLogout() {
        System.out.println("dyb_sdk notify onLogout");
        if (SDKDYB.getInstance().getLogoutCallBack() != null) {
            // The login result is cleared before the callback runs, so code in the callback that
            // reads it from SDKDYB already gets null.
            SDKDYB.getInstance().setLoginResult(null);
            SDKDYB.getInstance().getLogoutCallBack().onLogout();
            // The logout callback is removed after one use, so a later logout goes to doSwitch
            // unless a new callback is registered.
            SDKDYB.getInstance().removeLogoutCallBack();
            // Resets VIP state and stops the auth timer, the same cleanup doSwitch performs.
            UploadServer.isVip = false;
            UploadServer.vipUrl = "";
            UserAuthManage.cancelTimerAndSubmit();
        } else {
            // With no logout callback registered, a logout is handled as an account switch.
            doSwitch();
        }
    }

    /**
     * 切换账号
     */
    public static void doSwitch() {
        System.out.println("dyb_sdk notify doSwitch");
        // If no switch callback is set either, nothing happens: VIP state and the auth timer stay
        // as they were.
        if (SDKDYB.getInstance().getSDKSwitchCallBack() != null) {
            SDKDYB.getInstance().getSDKSwitchCallBack().doSwitch();
            UploadServer.isVip = false;
            UploadServer.vipUrl = "";
            UserAuthManage.cancelTimerAndSubmit();
        }
    }


    /**
     * 上传游戏用户信息失败
     */
    public static void setDatFail(SubmitExtraDataParams params) {
        // params is unused here; only the success path forwards it to UploadServer.
        if (SDKDYB.getInstance().getSetDataCallBack() != null) {
            SDKDYB.getInstance().getSetDataCallBack().setDataFail();
        }
    }

    /**
     * 上传游戏用户信息成功
     */
    public static void setDataSuccess(SubmitExtraDataParams params) {
        if (SDKDYB.getInstance().getSetDataCallBack() != null) {
            SDKDYB.getInstance().getSetDataCallBack().setDataSuccess();
        }
        // The upload runs whether or not a callback is registered.
        UploadServer.uploadUser(SDKDYB.getInstance().getContext(), params);
    }

    /**
     * 上传用户数据到服务器
     */
    public static void submitDataSuccess(SubmitExtraDataParams params) {
        if (SDKDYB.getInstance().getSubmitDataCallBack() != null) {
            SDKDYB.getInstance().getSubmitDataCallBack().submitDataSuccess();
        }
        // UploadServer is told about entering the game whether or not a callback is registered.
        UploadServer.enterGame(SDKDYB.getInstance().getContext(), params);
    }

    /**
     * 上传用户数据到服务器失败
     */
    public static void submitDataFail() {
        if (SDKDYB.getInstance().getSubmitDataCallBack() != null) {
            SDKDYB.getInstance().getSubmitDataCallBack().submitDataFail();
        }
    }

    /**
     * 上传用户数据到服务器取消
     */
    public static void submitDataCancel() {
        if (SDKDYB.getInstance().getSubmitDataCallBack() != null) {
            SDKDYB.getInstance().getSubmitDataCallBack().submitDataCancel();
        }
    }

    /**
     * 支付成功
     */
    public static void paySuccess(PayParams params) {
        // params is accepted but not passed on to the callback.
        if (SDKDYB.getInstance().getPayCallBack() != null) {
            SDKDYB.getInstance().getPayCallBack().paySuccess();
        }
    }

    /**
     * 支付失败
     */
    public static void payFail() {
        if (SDKDYB.getInstance().getPayCallBack() != null) {
            SDKDYB.getInstance().getPayCallBack().payFail();
        }
    }

    /**
     * 支付取消
     */
    public static void payCancel() {
        if (SDKDYB.getInstance().getPayCallBack() != null) {
            SDKDYB.getInstance().getPayCallBack().payCancel();
        }
    }

    /**
     * 分享成功
     */
    public static void shareSuccess() {
        if (SDKDYB.getInstance().getShareCallBack() != null) {
            SDKDYB.getInstance().getShareCallBack().shareSuccess();
        }
    }

    /**
     * 分享失败
     */
    public static void shareFail() {
        if (SDKDYB.getInstance().getShareCallBack() != null) {
            SDKDYB.getInstance().getShareCallBack().shareFail();
        }
    }

    /**
     * 分享取消
     */
    public static void shareCancel() {
        if (SDKDYB.getInstance().getShareCallBack() != null) {
            SDKDYB.getInstance().getShareCallBack().shareCancel();
        }
    }


    /**
     * 邀请成功
     */
    public static void inviteSuccess() {
        if (SDKDYB.getInstance().getInviteCallBack() != null) {
            SDKDYB.getInstance().getInviteCallBack().inviteSuccess();
        }
    }

    /**
     * 邀请失败
     */
    public static void inviteFail() {
        if (SDKDYB.getInstance().getInviteCallBack() != null) {
            SDKDYB.getInstance().getInviteCallBack().inviteFail();
        }
    }

    /**
     * 邀请取消
     */
    public static void inviteCancel() {
        if (SDKDYB.getInstance().getInviteCallBack() != null) {
            SDKDYB.getInstance().getInviteCallBack().inviteCancel();
        }
    }


    /**
     * 点赞取消
     */
    public static void likeCancel() {
        // The like events map onto the callback's parise methods.
        if (SDKDYB.getInstance().getPariseCallBack() != null) {
            SDKDYB.getInstance().getPariseCallBack().pariseCancel();
        }
    }

    /**
     * 点赞失败
     */
    public static void likeFail() {
        if (SDKDYB.getInstance().getPariseCallBack() != null) {
            SDKDYB.getInstance().getPariseCallBack().pariseFail();
        }
    }

    /**
     * 点赞成功
     */
    public static void likeSuccess() {
        if (SDKDYB.getInstance().getPariseCallBack() != null) {
            SDKDYB.getInstance().getPariseCallBack().pariseSuccess();
        }
    }

    /**
     * 实名信息查询成功
     */
    public static void getRealNameInfoSuccess(int code, String message) {
        if (SDKDYB.getInstance().getRealNameInfoCallback() != null) {
            // code and message are passed through unchanged.
            SDKDYB.getInstance().getRealNameInfoCallback().onSuccess(code, message);
        }
    }

    /**
     * 实名信息查询失败
     */
    public static void getRealNameInfoFail() {
        if (SDKDYB.getInstance().getRealNameInfoCallback() != null) {
            SDKDYB.getInstance().getRealNameInfoCallback().onFail();
        }
    }


    /**
     * 实名认证成功
     */
    public static void registerRealNameSuccess(String message) {
        if (SDKDYB.getInstance().getRealNameCallback() != null) {
            SDKDYB.getInstance().getRealNameCallback().onSuccess(message);
        }
    }

    /**
     * 实名认证失败
     */
    public static void registerRealNameFail(int code, String message) {
        if (SDKDYB.getInstance().getRealNameCallback() != null) {
            SDKDYB.getInstance().getRealNameCallback().onFail(code, message);
        }
    }


    /**
     * 退出成功
     */
    public static void exitSuccess() {
        if (SDKDYB.getInstance().getExitCallBack() != null) {
            SDKDYB.getInstance().getExitCallBack().didExit();
            // The auth timer is stopped only when an exit callback exists; without one this call
            // does nothing at all.
            UserAuthManage.cancelTimerAndSubmit();
        }
    }

    /**
     * 取消退出
     */
    public static void exitFail() {
        if (SDKDYB.getInstance().getExitCallBack() != null) {
            // A declined exit reaches the game as cancelExit.
            SDKDYB.getInstance().getExitCallBack().cancelExit();
        }
    }


    /**
     * 微信授权成功
     */
    public static void checkWxAuthSuccess(WxUserInfo wxUserInfo) {
        if (SDKDYB.getInstance().getCheckWxAuthCallBack() != null) {
            SDKDYB.getInstance().getCheckWxAuthCallBack().onSuccess(wxUserInfo);
        }
    }

    /**
     * 微信授权失败
     */
    public static void checkWxAuthFailed() {
        if (SDKDYB.getInstance().getCheckWxAuthCallBack() != null) {
            SDKDYB.getInstance().getCheckWxAuthCallBack().onFailed();
        }
    }

    /**
     * 防沉迷
     */
    public static void doAntiAddiction() {
        if (SDKDYB.getInstance().getAntiAddictionCallBack() != null) {
            SDKDYB.getInstance().getAntiAddictionCallBack().doAntiAddiction();
        }
    }

    /**
     * 验证通过
     */
    public static void onVerifiedSucc() {
        if (SDKDYB.getInstance().getAntiAddictionCallBack() != null) {
            SDKDYB.getInstance().getAntiAddictionCallBack().onVerifiedSucc();
        }
    }

    /**
     * 验证失败且退出游戏
     */
    public static void onFailAndExit() {
        if (SDKDYB.getInstance().getAntiAddictionCallBack() != null) {
            // Only reports onFail; leaving the game is up to the callback.
            SDKDYB.getInstance().getAntiAddictionCallBack().onFail();
        }
    }


}
