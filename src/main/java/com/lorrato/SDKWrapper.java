/*
 * Bridges the game's JavaScript in the Egret runtime and the DYBSDK platform SDK through one
 * lazily created singleton. JavaScript sends JSON strings on the "sendToNative" interface, and
 * sendMsgToPhone dispatches them by func_name to login, logout, exit, role-data reports, payment
 * and small device helpers. Replies go back to JavaScript through callJsMethod as JSON on
 * "sendToJS". Login starts only once both SDK initialization and a send_login request have
 * happened, in either order. isLogined, set by the login callbacks and cleared on logout or
 * account switch, gates payment and data reports. MainActivity must call init and then
 * setExternalInterfaces before any message arrives.
 */
package com.lorrato;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.dorrivan.integrate.DYBSDK;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;
import com.dorrivan.integrate.util.ConstantUtil;
import com.dorrivan.integrate.util.JsonUtil;

import java.util.HashMap;
import java.util.Map;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;

public class SDKWrapper {
    private static Context mCtx = null;
    /**
     * Activity set by the three-argument init; every SDK call, toast, clipboard write and intent
     * goes through it, so init must run before any of them.
     */
    private static Activity mContext = null;

    private static SDKWrapper mInstance = null;

    /**
     * Set to true only in LoginListener.loginSuccess; cleared on login failure, logout and account
     * switch.
     */
    private boolean isLogined;
    /**
     * Null until setExternalInterfaces runs; callJsMethod dereferences it.
     */
    private EgretNativeAndroid nativeAndroid;

    /**
     * Returns mainActive, which only the one-argument init sets; the three-argument init leaves it
     * untouched.
     */
    public Context getContext() {
        return  mainActive;
    }

    private Context mainActive=null;

    public void init(Context activity) {
        mainActive=activity;
    }

    /**
     * Set by the SDK's init callback; doLogin refuses to run while it is false.
     */
    public Boolean SdkInitSuccess = false;
    /**
     * Set when JavaScript sends send_login; it is never reset, so each later send_login triggers
     * another login.
     */
    public Boolean GotoLoginSdk = false;

    /**
     * Both flag setters call this after setting their flag, so login starts on whichever event
     * comes second. For example, if send_login arrives first, GotoLoginSdk is true and
     * SdkInitSuccess false, so nothing happens; when initSuccess fires, both are true and doLogin
     * runs.
     */
    private void checkCanLoginSdk() {
        Log.i("SDKWrapper", "checkCanLoginSdk, SdkInitSuccess=" + SdkInitSuccess + ", GotoLoginSdk=" + GotoLoginSdk);
        if (SdkInitSuccess && GotoLoginSdk) {
            doLogin();
        }
    }

    public static SDKWrapper getInstance() {
        if (mInstance == null) {
            mInstance = new SDKWrapper();
        }
        return mInstance;
    }

    /**
     * Stores the context and activity, starts SDK initialization, forwards the creation bundle and
     * registers the account-switch listener.
     */
    public void init(Context ctx, Activity activity, Bundle savedInstanceState) {
        mCtx = ctx;
        mContext = activity;
        //调用此方法初始化SDK，初始化完成后可以继续登录操作
        DYBSDK.initSDK(mContext, new GameInitCallBack() {
            @Override
            public void initSuccess() {
                Log.i("initSdk:Success", "DYBSDK 初始化成功！");
                // getInstance() returns the same object as this wrapper, because it is a
                // singleton.
                SDKWrapper.getInstance().SdkInitSuccess = true;
                SDKWrapper.getInstance().checkCanLoginSdk();
            }

            @Override
            public void initFail() {
                // Only a toast is shown; SdkInitSuccess stays false, so login can never start.
                toast("DYBSDK 初始化失败，请退出重试！");
            }
        });
        DYBSDK.onCreate(savedInstanceState);

        //注册切换账号监听
        DYBSDK.switchListener(mContext, new SDKSwitchCallBack() {

            @Override
            public void doSwitch() {
                // The login state is dropped first, then JavaScript is told to go back to its
                // login screen.
                isLogined = false;
                restartGame();
            }
        });

    }

    /**
     * The result arrives later in LoginListener, which updates isLogined and reports to
     * JavaScript.
     */
    private void doLogin() {
        if (!SdkInitSuccess) {
            toast("尚未初始化！");
            return;
        }
        //服务器ID
        String serverId = "";
        //登录回调
        DYBSDK.login(mContext, serverId, new LoginListener());
    }

    /**
     * 支付
     * @param jsonParams
     */
    private void pay(JSONObject jsonParams) {
        // Nothing is sent to the SDK before login; only a toast is shown.
        if (!isLogined) {
            toast("尚未登录！");
            return;
        }

        try {
            // getString throws if a key is missing, so all fourteen keys must be in the message;
            // otherwise the catch below swallows the error and no payment starts.
            String orderId = jsonParams.getString("orderId");
            String productId = jsonParams.getString("productId");
            String productDesc = jsonParams.getString("productDesc");
            String productName = jsonParams.getString("productName");
            String money = jsonParams.getString("money");
            String serverId = jsonParams.getString("serverId");
            String serverName = jsonParams.getString("serverName");
            String roleId = jsonParams.getString("roleId");
            String roleName = jsonParams.getString("roleName");
            String roleLevel = jsonParams.getString("roleLevel");
            String roleVIPLevel = jsonParams.getString("roleVIPLevel");
            String roleBalance = jsonParams.getString("roleBalance");
            String roleParty = jsonParams.getString("roleParty");
            String rExInfo = jsonParams.getString("rExInfo");

            PayParams payParams = new PayParams();
            payParams.setOrderId(orderId);//游戏订单号
            payParams.setServerId(serverId);//游戏服ID
            payParams.setServerName(serverName);//游戏服名称
            payParams.setRoleId(roleId);//角色Id
            payParams.setRoleLevel(roleLevel);//角色等级
            payParams.setRoleName(roleName);//角色名称
            payParams.setRoleBalance(roleBalance);//角色游戏币余额
            payParams.setRoleVIPLevel(roleVIPLevel);//vip等级
            payParams.setRoleParty(roleParty);//角色所属公会
            payParams.setMoney(money);//所买商品金额
            payParams.setProductId(productId);//游戏订单的商品ID
            payParams.setProductName(productName);//商品名称
            // The currency is fixed here and is not read from the message.
            payParams.setCoinType("RMB");//货币类型
            payParams.setProductDesc(productDesc);//商品描述
            payParams.setrExInfo(rExInfo);//额外参数

            DYBSDK.startPay(mContext, payParams, new GameNewPayCallBack() {
                @Override
                public void paySuccess() {
                }

                @Override
                public void payFail() {
                }

                @Override
                public void payCancel() {
                }

                @Override
                public void payTransactionId(String s) {

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报角色数据
     * @param type 1 进入游戏, 2 创建角色, 3 角色升级, 4 退出
     * @param jsonParams
     */
    private void setData(final int type, JSONObject jsonParams) {
        // type is one of the ConstantUtil values that sendMsgToPhone and doExitGame pass in; it is
        // captured for the callbacks, which only log. A value outside the four cases logs nothing.
        if (!isLogined) {
            toast("尚未登录！");
            return;
        }
        try {
            // All nine keys must be present; a missing one throws, and the catch only logs it
            // through logTip.
            String serverId = jsonParams.getString("serverId");
            String serverName = jsonParams.getString("serverName");
            String roleId = jsonParams.getString("roleId");
            String roleName = jsonParams.getString("roleName");
            String roleLevel = jsonParams.getString("roleLevel");
            String roleVIPLevel = jsonParams.getString("roleVIPLevel");
            String roleBalance = jsonParams.getString("roleBalance");
            String society = jsonParams.getString("society");
            String rExInfo = jsonParams.getString("rExInfo");

            SubmitExtraDataParams params = new SubmitExtraDataParams();
            params.setRoleLevel(roleLevel);
            params.setRoleId(roleId);
            params.setRoleName(roleName);
            params.setRoleVIPLevel(roleVIPLevel);
            params.setRoleBalance(roleBalance);
            params.setSubmitType(type);
            params.setServerName(serverName);
            params.setServerId(serverId);
            params.setSociety(society);
            params.setrExInfo(rExInfo);//额外参数
            DYBSDK.setData(mContext, params, new GameSetDataBack() {
                @Override
                public void setDataSuccess() {
                    switch (type) {
                        case ConstantUtil.ENTER_GAME:
                            logTip("DYBSDK 用户信息上传成功！ ENTER_GAME");
                            break;
                        case ConstantUtil.CREATE_ROLE:
                            logTip("DYBSDK 用户信息上传成功！CREATE_ROLE");
                            break;
                        case ConstantUtil.LEVEL_UP:
                            logTip("DYBSDK 用户信息上传成功！ LEVEL_UP");
                            break;
                        case ConstantUtil.EXIT:
                            logTip("DYBSDK 用户信息上传成功！ EXIT");
                            break;
                    }
                }

                @Override
                public void setDataFail() {
                    switch (type) {
                        case ConstantUtil.ENTER_GAME:
                            logTip("DYBSDK 用户信息上传失败！ ENTER_GAME");
                            break;
                        case ConstantUtil.CREATE_ROLE:
                            logTip("DYBSDK 用户信息上传失败！ CREATE_ROLE");
                            break;
                        case ConstantUtil.LEVEL_UP:
                            logTip("DYBSDK 用户信息上传失败！ LEVEL_UP");
                            break;
                        case ConstantUtil.EXIT:
                            logTip("DYBSDK 用户信息上传失败！ EXIT");
                            break;
                    }
                }
            });
        }catch (Exception e) {
            logTip(e.toString());
        }
    }

    // 退出游戏并上传玩家信息
    private void doExitGame(final JSONObject jsonParams) {
        // Shows the SDK's exit flow; the same message object from JavaScript is reused for the
        // EXIT role report, so it needs the role-data keys too.
        DYBSDK.exit(mContext, new GameExitCallBack() {
            @Override
            public void didExit() {
                setData(ConstantUtil.EXIT, jsonParams);
                // The process ends right after setData is called; if the player was not logged in,
                // setData has only posted a toast.
                System.exit(0);
            }
            // If the player cancels, the game keeps running and nothing is sent to JavaScript.
            @Override
            public void cancelExit() {
            }
        });
    }

    // 回登录界面
    private void doGameLogout() {
        DYBSDK.logout(mContext, new GameLogoutCallback() {
            @Override
            public void onLogout() {
                logTip("退出成功，返回登录界面");
                // The login state is cleared before restartGame asks JavaScript to show its login
                // screen.
                isLogined = false;
                restartGame();
            }
        });
    }

    // 切换账号
    private void doChangeAccount() {
        // Both outcomes only show a toast; isLogined and JavaScript are not updated here.
        DYBSDK.switchAccount(mContext, new GameLoginCallBack() {
            @Override
            public void loginSuccess(LoginResult result) {
                toast("切换账号成功！");
            }

            @Override
            public void loginFail() {
                toast("切换账号失败！");
            }
        });
    }


    /**
     * From here the lifecycle methods pass each activity event straight to the SDK.
     */
    public void onStart() {
        DYBSDK.onStart();
    }

    public void onPause() {
        DYBSDK.onPause();
    }

    public void onResume() {
        DYBSDK.onResume();
    }

    public void onStop() {
        DYBSDK.onStop();
    }

    public void onDestroy() {
        DYBSDK.onDestroy();
    }

    public void onConfigurationChanged(Configuration newConfig) {
        DYBSDK.onConfigurationChanged(newConfig);
    }

    public void onNewIntent(Intent data) {
        DYBSDK.onNewIntent(data);
    }

    public void onRestart() {
        DYBSDK.onRestart();
    }

    public void onBackPressed() {
        // JavaScript hears about the back press before the SDK does.
        callJsMethod("onBackPressed");
        DYBSDK.onBackPressed();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DYBSDK.onActivityResult(requestCode, resultCode, data);
    }

    public void onSaveInstanceState(Bundle outState) {
        DYBSDK.onSaveInstanceState(outState);
    }

    /**
     * Empty: the SDK is not given the restored bundle.
     */
    public void onRestoreInstanceState(Bundle savedInstanceState) {
    }

    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        DYBSDK.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Posts to the UI thread, so it can be called from any thread, including SDK or runtime
     * callbacks.
     */
    private void toast(final String msg) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void logTip(final String msg) {
        Log.i("Tips:", msg);
    }

    private void showToast(final String str) {
        toast(str);
    }

    /**
     * The clipboard write also runs on the UI thread; the clip label is "data".
     */
    private void copyString(final String str) {
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ClipboardManager cmb = (ClipboardManager)mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                cmb.setPrimaryClip(ClipData.newPlainText("data", str));
            }
        });
    }

    /**
     * The key is appended to a fixed URI. If no installed app handles the intent, startActivity
     * throws, a toast explains it and false is returned; sendMsgToPhone ignores the result.
     */
    private boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            mContext.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            showToast("未安装手Q或安装的版本不支持");
        }
        return false;
    }


    /**
     * 重启游戏（回到登陆界面）
     */
    private void restartGame() {
        // Sends {"func_name":"restartGame"} with no args.
        callJsMethod("restartGame");
    }

    /**
     * 接受JS消息
     *
     * @param msg
     */
    private void sendMsgToPhone(String msg) {
        // The whole message object is used as the parameters, so fields such as roleId sit beside
        // func_name at the top level; for example {"func_name":"showToast","string":"hi"} shows
        // "hi". Invalid JSON or a missing func_name throws and is only printed, an empty object is
        // ignored, and an unknown func_name does nothing.
        JSONObject jsonObject = null;
        try {
            Log.d("SDKWrapper", "sendMsgToPhone : "+msg);
            jsonObject = new JSONObject(msg);
            if (jsonObject.length() > 0) {
                Log.i("GameLog", "sendMsgToPhone:" + jsonObject.toString());
                String funcName = jsonObject.getString("func_name");
                if (funcName.equals("send_login")) {
                    Log.i("登录游戏：", "上传开始");
                    // Only sets the request flag; login may still wait for SDK initialization.
                    getInstance().GotoLoginSdk = true;
                    getInstance().checkCanLoginSdk();
                }
                else if (funcName.equals("send_logout")) {
                    Log.i("登出游戏：", "上传开始");
                    doGameLogout();
                }
                else if (funcName.equals("send_exit_game")) {
                    Log.i("退出游戏：", "上传开始");
                    // Gets the full message, so its role fields can be sent with the EXIT report.
                    doExitGame(jsonObject);
                }
                else if (funcName.equals("send_createrole")) {
                    Log.i("创建角色信息：", "上传开始");
                    setData(ConstantUtil.CREATE_ROLE, jsonObject);
                }
                else if (funcName.equals("send_enter_server")) {
                    Log.i("进入服务器信息：", "上传开始");
                    setData(ConstantUtil.ENTER_GAME, jsonObject);
                }
                else if (funcName.equals("send_levelup")) {
                    Log.i("角色升级信息：", "上传开始");
                    setData(ConstantUtil.LEVEL_UP, jsonObject);
                }
                else if (funcName.equals("send_pay")) {
                    Log.i("支付：", "上传开始");
                    pay(jsonObject);
                }
                else if (funcName.equals("jumpToMarket")) {
                    Log.i("跳转应用市场详情页：", "进行APP更新");
                    // Opens the app-store page through the SDK, with no arguments taken from the
                    // message.
                    DYBSDK.launchMarket(mContext);
                }
                else if (funcName.equals("copyString")) {
                    Log.i("复制文本：", "复制文本:" + jsonObject.getString("string"));
                    copyString(jsonObject.getString("string"));
                }
                else if (funcName.equals("showToast")) {
                    Log.i("提示：", "提示:" + jsonObject.getString("string"));
                    showToast(jsonObject.getString("string"));
                }
                else if (funcName.equals("joinQQGroup")) {
                    Log.i("加入q群：", "key:" + jsonObject.getString("key"));
                    joinQQGroup(jsonObject.getString("key"));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 回调JS方法
     *
     * @param funcName
     * @param objects
     */
    private void callJsMethod(String funcName, Object... objects) {
        // Builds an object with func_name and, only when extra arguments are given, an args entry
        // holding them.
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("func_name", funcName);
        if (objects != null && objects.length > 0) {
            resultMap.put("args", objects);
        }
        JSONObject jsonObject = new JSONObject(resultMap);
        Log.i("SDKWrapper", "callJsMethod: " + funcName);
        // Delivered to JavaScript on the "sendToJS" interface; nativeAndroid must already be set
        // by setExternalInterfaces.
        nativeAndroid.callExternalInterface("sendToJS", jsonObject.toString());
    }

    /**
     * An inner class, so its callbacks can update the outer wrapper's isLogined.
     */
    class LoginListener implements GameLoginCallBack {
        @Override
        public void loginSuccess(LoginResult result) {
            isLogined = true;

            Map<String, Object> data = new HashMap<>();
            // The payload repeats func_name, so JavaScript sees "send_login" both at the top level
            // and inside args.
            data.put("func_name", "send_login");

            String advChannel = String.valueOf(result.getAdvChannel());
            String subChannel = result.getSubChannel();
            String appId = result.getAppId();
            String sdkVersion = result.getSdkVersion();
            // The device details are stored as a JSON string, not as a nested object.
            String deviceInfo = JsonUtil.getDeviceSimpleJson().toString();
            String thirdAppId = result.getThirdAppId();
            String userId = result.getUserId();
            String exInfo = result.getExInfo();
            String token = result.getToken();
            String thirdAccoutId = result.getThirdAccoutId();

            data.put("advChannel", advChannel);
            data.put("subChannel", subChannel);
            data.put("appId", appId);
            data.put("sdkVersion", sdkVersion);
            data.put("deviceInfo", deviceInfo);
            data.put("thirdAppId", thirdAppId);
            data.put("userId", userId);
            data.put("exInfo", exInfo);
            data.put("token", token);
            data.put("thirdAccoutId", thirdAccoutId);
            JSONObject json = new JSONObject(data);
            Log.i("登陆成功：", "userId=" + userId);
            // The login result goes to JavaScript as the single extra argument.
            callJsMethod("send_login", json);
        }

        @Override
        public void loginFail() {
            isLogined = false;
            toast("DYBSDK 登录失败！");
            // Only func_name is sent, with no args.
            callJsMethod("send_login_fall");
        }
    }

    /**
     * Stores the runtime for callJsMethod and routes every string that JavaScript sends on
     * "sendToNative" to sendMsgToPhone.
     */
    public void setExternalInterfaces(EgretNativeAndroid nativeAndroid) {
        this.nativeAndroid = nativeAndroid;
        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                sendMsgToPhone(message);
            }
        });
    }
}
