/*
 * Runs the anti-addiction flow for a logged-in player. startAuth stores the user through
 * UserAuthDao and may change the user type on the server. requesetLoginTime then fetches the
 * remaining play time and either shows a tips dialog or reports login through involkLogin. Once
 * the player goes on, startTimer submits ONLINE_TIME per tick and deducts it from the stored
 * remaining time, showing a warning or a forced-offline dialog near zero. All state is static:
 * mUid is the account every later call uses, mIsLogin and mIsPay gate involkLogin, and mTimer with
 * currentTime track the running session.
 */
package com.dorrivan.integrate.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.auth.http.AuthRequest;
import com.dorrivan.integrate.auth.http.HttpData;
import com.dorrivan.integrate.auth.http.HttpResult;
import com.dorrivan.integrate.callback.GameRealNameCallBack;
import com.dorrivan.integrate.callback.GameRealNameInfoCallBack;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.util.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 玩家防沉迷管理器。
 */
public class UserAuthManage {

    /**
     * Set true by startAuth and cleared by logout; involkLogin reports nothing while it is false.
     */
    private static boolean mIsLogin = false;
    /**
     * Timer period in milliseconds: 5 × 60 × 1000 = 300000, five minutes between ticks.
     */
    private static final long TIME_TICK = 5 * 60 * 1000L;
    /**
     * Used when authTest is true; each 5-second tick still deducts the full ONLINE_TIME from the
     * stored remaining time.
     */
    private static final long TIME_TICK_TEST = 5 * 1000L;
    /**
     * Amount submitted and subtracted on every tick; the pre-offline warning fires when the
     * remaining time lands in 1 to ONLINE_TIME.
     */
    private static final int ONLINE_TIME = 5;
    /**
     * Epoch seconds when timing started or the last tick ran; cancelTimerAndSubmit measures the
     * unsubmitted part from here.
     */
    static long currentTime = 0;
    /**
     * Non-null only while a schedule is active; startTimer creates one only when this is null, so
     * repeated calls do not stack timers.
     */
    static Timer mTimer;
    /**
     * Set by payAuth and cleared by startAuth; while true, involkLogin does nothing and the tips
     * dialog cancel button only dismisses.
     */
    public static boolean mIsPay = false;
    /**
     * Current account, set in requesetLoginTime and read by the timer, the dialogs and every DAO
     * lookup here.
     */
    static String mUid;

    /**
     * 实名认证接口
     *
     * @param activity
     * @param uid      登录到渠道的账号对应的唯一id
     */
    public static void auth(final Activity activity, final String uid) {
        // An empty type makes startAuth skip the server type change.
        auth(activity, uid, "");
    }

    /**
     * 实名认证接口
     *
     * @param activity
     * @param uid      登录到渠道的账号对应的唯一id
     * @param type     玩家类型，对应UserAuthBean中定义的类型，如非特殊要求，该参数使用空字符串"".
     */
    public static void auth(final Activity activity, final String uid, String type) {

        if (UserAuthUtils.isClose(activity)) {//防沉迷功能是否关闭
            LogUtil.e("closed auth manage");
            startAuth(activity, uid, "1"); // 防沉迷关闭时按类型"1"处理
        } else { //防沉迷功能是否打开
            startAuth(activity, uid, type);
        }
    }

    public static void cancelTimerAndSubmit() {
        cancelTimerAndSubmit(true);
    }

    /**
     * 取消计时器，按需上报本次计时的在线分钟数
     *
     * @param submit
     */
    public static void cancelTimerAndSubmit(boolean submit) {
        // Does nothing when no timer is running, so a second call submits nothing.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
            long current = System.currentTimeMillis() / 1000;
            // The cast applies to the seconds difference before dividing, so minutes are
            // truncated: 310 seconds since the last tick gives 5, and 59 gives 0.
            int time = (int) (current - currentTime) / 60;
            LogUtil.i("cancel time, restTime=" + time);
            LogUtil.i("submit=" + submit);
            // The forced-offline dialog passes false and drops the partial minutes; logout passes
            // true and submits them.
            if (submit) {
                AuthRequest.submitOnline(mUid, time);
            }
        }
    }

    public static String getUid() {
        // Returns an empty string instead of null before any uid has been set.
        return !TextUtils.isEmpty(mUid) ? mUid : "";
    }

    public static void setUserType(int userType) {
    }

    /**
     * 根据登陆的uid取得对应的类型。
     */
    public static String getUserType(Activity activity) {
        // Reflects the account last passed to requesetLoginTime.
        return UserAuthDao.getInstance().getUserType(activity, mUid);
    }

    public static void involkLogin(Activity activity) {
        // A pay block is checked before the login flag, so after payAuth nothing is reported until
        // startAuth clears mIsPay.
        if (mIsPay) {
            LogUtil.i("pay tips, do not involk login");
        } else if (!mIsLogin) {
            LogUtil.i("have not login, do not involk login");
        } else {
            int remainTime = UserAuthDao.getInstance().getRemainTime(activity, mUid);
            // Only exactly zero counts as failure; any other stored value, negative included,
            // reports success.
            if (remainTime == 0) {
                SDKHelper.loginFail();
            } else {
                SDKHelper.LoginSuccess();
            }
        }
    }

    public static boolean isLogin() {
        return mIsLogin;
    }

    public static void logout() {
        mIsLogin = false;
        cancelTimerAndSubmit();
        SDKHelper.onLogout();
    }

    public static void payAuth(final Activity activity, int code, String msg) {
        LogUtil.i("payAuth, code=" + code + ", msg=" + msg);
        // Stays true until the next startAuth, so later involkLogin calls are suppressed.
        mIsPay = true;
        if (code == 1025) {//支付禁止
            // Type "0" is the unverified case, which gets the not-check mode whose confirm button
            // opens real-name registration; other types get plain tips.
            if (TextUtils.equals(UserAuthDao.getInstance().getUserType(activity, mUid), "0")) {
                UserAuthTipsFragment.forUserTipsFragment(activity, msg, UserAuthTipsFragment.MODE_NOT_CHECK);
            } else {
                UserAuthTipsFragment.forUserTipsFragment(activity, msg, UserAuthTipsFragment.MODE_TIPS);
            }
        }
    }

    public static void reAuth(Activity activity, String uid) {
        // Re-queries the remaining time for uid without resetting the login or pay flags.
        requesetLoginTime(activity, uid);
    }

    public static void setmIsLogin(boolean isLogin) {
        mIsLogin = isLogin;
    }

    public static void showDybOrChannels(final Activity activity, final String msg) {
        // When the host SDK supports real name, its stored status is tried first; otherwise
        // UserAuthFragment collects it.
        if (DYBSDK.isSupportRealName()) {
            DYBSDK.getRealNameInfo(activity, new GameRealNameInfoCallBack() {
                @Override
                public void onFail() {
                    registerRealName(activity, msg);
                }

                @Override
                public void onSuccess(int code, String message) {
                    LogUtil.i("UserAuthManage getRealNameInfo,code=" + code + ",msg=" + message);
                    // Code 0 goes to registration; any other code is stored as the user type, and
                    // the player goes on to login and timing.
                    if (TextUtils.equals(String.valueOf(code), "0")) {//未认证
                        registerRealName(activity, msg);
                    } else {//已认证
                        UserAuthBean bean = new UserAuthBean();
                        bean.setUid(mUid);
                        bean.setType(String.valueOf(code));
                        UserAuthDao.getInstance().setUserType(activity, bean);
                        involkLogin(activity);
                        startTimer(activity);
                    }
                }
            });
        } else {
            LogUtil.i("dyb real name");
            // A null msg selects the UserAuthFragment overload without a message, which the tips
            // dialog uses when the player is not logged in.
            if (msg == null) {
                UserAuthFragment.forUserAuthFragment(activity);
            } else {
                UserAuthFragment.forUserAuthFragment(activity, msg);
            }
        }
    }

    private static void startAuth(final Activity activity, final String uid, final String type) {
        // Resetting both flags re-enables involkLogin for this new session.
        mIsLogin = true;
        mIsPay = false;
        // Read before the new bean is stored below, so the comparison sees the type saved by an
        // earlier login.
        String oldUserType = UserAuthDao.getInstance().getUserType(activity, uid);
        LogUtil.i("oldUserType =" + oldUserType);
        LogUtil.i("startAuth,uid=" + uid);
        // The last argument is true only for a non-empty type, so the default "" from auth stores
        // false.
        UserAuthBean bean = new UserAuthBean(uid, type, 0, !TextUtils.isEmpty(type));
        UserAuthDao.getInstance().createUser(activity, bean);
        // An empty or unchanged type skips the server change. Otherwise remaining time is requested
        // once changeUserType answers; on success the user is stored again first.
        if (TextUtils.isEmpty(type) || TextUtils.equals(type, oldUserType)) {
            requesetLoginTime(activity, uid);
        } else {
            AuthRequest.changeUserType(uid, new AuthRequest.AuthRequestListener() {
                @Override
                public void onFailed(String msg) {
                    LogUtil.e(msg);
                    // A failed type change still goes on to the remaining-time request.
                    requesetLoginTime(activity, uid);
                }

                @Override
                public void onSuccess(HttpResult result) {
                    UserAuthBean bean = new UserAuthBean(uid, type, 0, !TextUtils.isEmpty(type));
                    UserAuthDao.getInstance().createUser(activity, bean);
                    requesetLoginTime(activity, uid);
                }
            });
        }
    }

    public static void startTimer(final Activity activity) {
        LogUtil.i("start timer");
        // Reset even when a timer already runs, so the partial minutes submitted later count from
        // this call.
        currentTime = System.currentTimeMillis() / 1000;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Built inside runOnUiThread so it binds to the main looper; the Timer thread only
                // posts messages, and the dialogs open on the main thread.
                final Handler handler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        if (msg.what == 291) {
                            currentTime = System.currentTimeMillis() / 1000;
                            // Each tick submits ONLINE_TIME, subtracts it and saves the result.
                            // With 12 stored, the ticks give 7 (no dialog), then 2 (pre-offline
                            // warning), then -3 (forced offline).
                            int remainTime = UserAuthDao.getInstance().getRemainTime(activity, mUid);
                            AuthRequest.submitOnline(mUid, ONLINE_TIME);
                            remainTime -= ONLINE_TIME;
                            UserAuthBean bean = new UserAuthBean();
                            bean.setUid(mUid);
                            bean.setRemainingTime(remainTime);
                            UserAuthDao.getInstance().setRemainTime(activity, bean);

                            // Matches remaining values 1 through 5, so the warning shows on the
                            // one tick that crosses into the last ONLINE_TIME.
                            if (remainTime == ONLINE_TIME || remainTime == ONLINE_TIME - 1 || remainTime == ONLINE_TIME - 2
                                    || remainTime == ONLINE_TIME - 3 || remainTime == ONLINE_TIME - 4) {
                                UserAuthTipsFragment.forUserTipsFragment(activity, "您的账号还有5分钟即将被强制下线。", UserAuthTipsFragment.MODE_PRE_OFFLINE);
                            } else if (remainTime <= 0) {
                                // Unverified players get checked=false: a cancel button labelled
                                // for going offline and a confirm button that opens real-name
                                // registration. Others see only the offline button.
                                boolean isUnverified = TextUtils.equals(UserAuthDao.getInstance().getUserType(activity, mUid), "0");
                                UserAuthTipsFragment.forUserTipsFragment(activity,
                                        "您的账号已到达每日游戏时间上限。", UserAuthTipsFragment.MODE_FORCE_OFFLINE, !isUnverified);
                            }
                        }
                    }
                };
                if (mTimer == null) {
                    LogUtil.i("new Timer");

                    long timeTick = TIME_TICK;
                    // A missing or non-"true" authTest value yields false and keeps the
                    // five-minute period.
                    boolean isTest = Boolean.valueOf(ComponentFactory.getInstance().getSDKConfigData(activity).getValue("authTest"));
                    if (isTest) {//测试数据情况下，定时器时间间隔改为5秒
                        LogUtil.e("using test auth mode!");
                        timeTick = TIME_TICK_TEST;
                    }

                    mTimer = new Timer();
                    // The first tick arrives one full period after scheduling, then repeats at
                    // that period.
                    mTimer.schedule(new TimerTask() {
                        @Override
                        public void run() {
                            Message msg = new Message();
                            msg.what = 291;
                            handler.sendMessage(msg);
                        }
                    }, timeTick, timeTick);
                }
            }
        });
    }

    private static void requesetLoginTime(final Activity activity, final String uid) {
        // Sets the current account before the request, so both callbacks and any later timer use
        // this uid.
        mUid = uid;
        String userType = UserAuthDao.getInstance().getUserType(activity, uid);
        // Sends the stored type only when the DAO marks the user as from the channel; otherwise an
        // empty type is sent.
        String type = UserAuthDao.getInstance().isFromChannel(activity, uid) ? userType : "";
        AuthRequest.requestRemianTime(type, new AuthRequest.AuthRequestListener() {
            @Override
            public void onFailed(final String msg) {
                LogUtil.e("request remain time failed,msg=" + msg);
                // Registration is attempted on the main thread, and its failure dialog shows this
                // request's message.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        registerRealName(activity, msg);
                    }
                });
            }

            @Override
            public void onSuccess(HttpResult result) {
                UserAuthBean bean = HttpData.toUserAuthBean(uid, result.getData());
                UserAuthDao.getInstance().createUser(activity, bean);// 先插入一次，用于方法中取关联值。
                int remainTime = bean.getRemainingTime();
                // Zero forces offline. A positive value shows a dialog whose continue paths call
                // involkLogin and startTimer. A negative value skips the dialog and reports login
                // directly, without starting the timer.
                if (remainTime == 0) {
                    boolean isUnverified = TextUtils.equals(bean.getType(), "0");
                    UserAuthTipsFragment.forUserTipsFragment(activity, result.getData().getMsg(), UserAuthTipsFragment.MODE_FORCE_OFFLINE, !isUnverified);
                } else if (remainTime > 0) {//剩余时间
                    if (TextUtils.equals(bean.getType(), "0")) {
                        UserAuthTipsFragment.forUserTipsFragment(activity, result.getData().getMsg(), UserAuthTipsFragment.MODE_NOT_CHECK);
                    } else {
                        UserAuthTipsFragment.forUserTipsFragment(activity, result.getData().getMsg(), UserAuthTipsFragment.MODE_TIPS);
                    }
                } else {
                    involkLogin(activity);
                }
            }
        });

    }

    private static void registerRealName(final Activity activity, final String msg) {
        // On success the new type is stored for mUid and the player goes straight to login and
        // timing.
        DYBSDK.registerRealName(activity, new GameRealNameCallBack() {

            @Override
            public void onSuccess(String type) {
                //0：未认证，1：成人，2：未成年
                UserAuthBean bean = new UserAuthBean();
                bean.setUid(mUid);
                bean.setType(type);
                UserAuthDao.getInstance().setUserType(activity, bean);
                involkLogin(activity);
                startTimer(activity);
            }

            @Override
            public void onFail(int code, String message) {
                // A player with time left stays in the not-check dialog, which can retry
                // registration; with none left it forces offline with checked=false.
                if (UserAuthDao.getInstance().getRemainTime(activity, mUid) > 0) {
                    UserAuthTipsFragment.forUserTipsFragment(activity, msg, UserAuthTipsFragment.MODE_NOT_CHECK);
                } else {
                    UserAuthTipsFragment.forUserTipsFragment(activity, msg,
                            UserAuthTipsFragment.MODE_FORCE_OFFLINE, false);
                }
            }
        });
    }
}
