/*
 * Plugs QuickSDK into the NSdk framework. initsdk reads product settings from the config map,
 * registers one QuickSDK notifier per event (init, login, logout, account switch, pay, exit) and
 * only then starts QuickSDK. Each notifier turns a QuickSDK result into a numeric code passed to
 * the matching nsdk callback. Game calls go the other way: login, role submission and payment
 * become QuickSDK requests, and Activity lifecycle events are forwarded to Sdk. The static
 * roleInfo, stored when a role is submitted, supplies the role creation time to startPay. The
 * isShow flag is shared between the login, role and logout/switch paths.
 */
package com.sy.nsdk.quicksdk.v2_7_1;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;

import com.quicksdk.Extend;
import com.quicksdk.Payment;
import com.quicksdk.QuickSDK;
import com.quicksdk.Sdk;
import com.quicksdk.User;
import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;
import com.quicksdk.entity.UserInfo;
import com.quicksdk.notifier.ExitNotifier;
import com.quicksdk.notifier.InitNotifier;
import com.quicksdk.notifier.LoginNotifier;
import com.quicksdk.notifier.LogoutNotifier;
import com.quicksdk.notifier.PayNotifier;
import com.quicksdk.notifier.SwitchAccountNotifier;
import com.sy.nsdk.SDKState;
import com.sy.nsdk.core.BaseSdk;
import com.sy.nsdk.core.NSdkApi;
import com.sy.nsdk.core.ExtComponent;
import com.sy.nsdk.bean.NSLoginResult;
import com.sy.nsdk.bean.NSPayInfo;
import com.sy.nsdk.bean.NSRoleInfo;
import com.sy.nsdk.util.Logger;

import java.util.Map;

public class QuickNSdk extends BaseSdk implements NSdkApi {
    
    /**
     * Multiplier taken from the "radio" config key. startPay uses it to turn the whole-unit price
     * into an item count.
     */
    private int payRatio;

    private String productCode;

    private String productKey;

    private String productName = null;

    /**
     * Static and replaced on every initsdk call. The keys read from it are productName, radio,
     * productCode and productKey.
     */
    private static Map<String, String> sdkConfig = null;

    private static final String[] permissions = {
            "android.permission.WRITE_SETTINGS",
            "android.permission.WRITE_EXTERNAL_STORAGE",
            "android.permission.READ_PHONE_STATE",
            "android.permission.RECEIVE_SMS"
    };

    /**
     * Static and set only by submitLoginGameRole. startPay reads roleCtime from it; before any role
     * is submitted the order goes without a role creation time.
     */
    static NSRoleInfo roleInfo;

    /**
     * Set to true on each login success and to false when a role is submitted with dataType "1".
     * It is read only by the logout and switch notifiers, where it decides whether they write
     * debug logs.
     */
    boolean isShow = true;

    @Override
    public void init(final Activity activity, Map<String, String> configs) {
        ApplicationInfo applicationInfo = activity.getApplicationInfo();
        PackageManager pm = activity.getPackageManager();
        // This check only writes a debug hint; behaviour is the same on every target SDK level.
        if (applicationInfo.targetSdkVersion >= Build.VERSION_CODES.M) {
            Logger.getInstance().debug("targetsdkversion>=23,如有闪退,将targetsdkversion设置为19");
        }
        initsdk(activity, configs);
    }

    public void initsdk(final Activity activity, Map<String, String> configs) {

        Sdk.getInstance().onCreate(activity);
        QuickSDK.getInstance().setIsLandScape(true);
        // configs must not be null, and its "radio" value must parse as an integer; otherwise
        // initsdk throws before any notifier is registered.
        sdkConfig = configs;
        
        productName = sdkConfig.get("productName");

        payRatio = Integer.parseInt(sdkConfig.get("radio"));
        QuickSDK.getInstance().setInitNotifier(new InitNotifier() {
            @Override
            public void onSuccess() {
                // Init reports code 10 on success and 11 on failure. On failure the state goes
                // back to Default so that init can be tried again.
                nsdk.onInitCallback(10, "初始化成功", SDKState.Inited);
            }

            @Override
            public void onFailed(String code, String message) {
                Logger.getInstance().debug("初始化失败信息:" + message);
                nsdk.onInitCallback(11, "初始化失败", SDKState.Default);
            }
        });
        // SDK登录回调接口
        QuickSDK.getInstance().setLoginNotifier(new LoginNotifier() {
            @Override
            public void onSuccess(UserInfo info) {
                int channelType = Extend.getInstance().getChannelType();
                String uid = info.getUID();
                String token = info.getToken();
                // With channelType 5, uid "abc" and token "t1", the session is "abc:t1". The first
                // NSLoginResult field is the int-plus-String concatenation "5abc".
                String session = uid + ":" + token;
                isShow = true;
                NSLoginResult result = new NSLoginResult(channelType + uid, uid, session, "登录成功", true);
                nsdk.onLoginCallback(20, result, SDKState.Logined);
            }

            @Override
            public void onFailed(String code, String error) {
                Logger.getInstance().debug("登录失败,原因:" + code + ":" + error);
                // Failure (21) and cancel (22) both send empty ids and leave the state at Default.
                nsdk.onLoginCallback(21, new NSLoginResult("", "", "", "登录失败", false), SDKState.Default);
            }

            @Override
            public void onCancel() {
                nsdk.onLoginCallback(22, new NSLoginResult("", "", "", "登录取消", false), SDKState.Default);
            }
        });

        QuickSDK.getInstance().setLogoutNotifier(new LogoutNotifier() {

            @Override
            public void onSuccess() {
                final UserInfo userInfo = User.getInstance().getUserInfo();

                // Logout success reports code 60 through the account-switch callback, the same
                // code as a successful switch. The game therefore sees a logout started by
                // accountSwitch as a switch.
                nsdk.onAccountSwitchCallBack(60, "注销成功");

                if (isShow) {
                    Logger.getInstance().debug("isShow:" + isShow);
                    if (userInfo != null) {
                        Logger.getInstance().debug("userInfo不为空");
                    }
                }
            }

            @Override
            public void onFailed(String error, String message) {
                nsdk.onAccountSwitchCallBack(61, "注销失败");
            }
        });

        QuickSDK.getInstance().setSwitchAccountNotifier(new SwitchAccountNotifier() {

            @Override
            public void onSuccess(UserInfo userInfo) {
                // Switch success also reports 60. Failure and cancel both report 61, and for those
                // two cases the rest of the UserInfo is not used.
                nsdk.onAccountSwitchCallBack(60, "切换账号成功");
                if (isShow) {
                    Logger.getInstance().debug("isShow:" + isShow);
                    if (userInfo != null) {
                        Logger.getInstance().debug("userInfo不为空");
                    }
                }
            }

            @Override
            public void onFailed(String error, String message) {
                nsdk.onAccountSwitchCallBack(61, "切换失败");
            }

            @Override
            public void onCancel() {
                nsdk.onAccountSwitchCallBack(61, "切换失败");
            }
        });
        // SDK支付回调接口
        QuickSDK.getInstance().setPayNotifier(new PayNotifier() {
            @Override
            public void onSuccess(String orderId, String cpOrderId, String extra) {
                // Success reports 30. QuickSDK failure and cancel are both reported as 32 with the
                // cancel message, so the game cannot tell them apart.
                Logger.getInstance().debug("支付成功,cpOrderID:>" + cpOrderId + "@sdkOrderID:>" + orderId);
                nsdk.onPayCallback(30, "支付成功");
            }

            @Override
            public void onFailed(String orderId, String message, String trace) {
                Logger.getInstance().debug("支付失败,cpOrderID:=>" + orderId + "message:=>" + message + "trace:>" + trace);
                nsdk.onPayCallback(32, "支付取消");
            }

            @Override
            public void onCancel(String cpOrderId) {
                nsdk.onPayCallback(32, "支付取消");
            }
        });

        QuickSDK.getInstance().setExitNotifier(new ExitNotifier() {
            @Override
            public void onSuccess() {
                // Exit success reports 50 and failure 51, with no data.
                nsdk.onExitCallBack(50, null);
            }

            @Override
            public void onFailed(String code, String error) {
                nsdk.onExitCallBack(51, null);
            }
        });

        productCode = sdkConfig.get("productCode");
        productKey = sdkConfig.get("productKey");
        // Runs after every notifier has been set, so listeners are already in place once QuickSDK
        // begins initializing.
        Sdk.getInstance().init(activity, productCode, productKey);
    }

    @Override
    public void login(Activity activity) {
        User.getInstance().login(activity);
    }

    @Override
    public void logout(Activity activity) {
    }

    @Override
    public void accountSwitch(Activity activity) {
        // Account switching is done by asking QuickSDK to log out. The result arrives in the
        // LogoutNotifier above as code 60 or 61.
        User.getInstance().logout(activity);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The remaining lifecycle methods pass each Activity event straight to QuickSDK's Sdk; the
        // empty ones send nothing.
        Sdk.getInstance().onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed(Activity activity) {

    }

    @Override
    public void onConfigurationChanged(Activity activity, Configuration newConfig) {
    }

    @Override
    public void onDestroy(Activity activity) {
        Sdk.getInstance().onDestroy(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        Sdk.getInstance().onNewIntent(intent);
    }

    @Override
    public void onPause(Activity activity) {
        Sdk.getInstance().onPause(activity);
    }

    @Override
    public void onRestart(Activity activity) {
        Sdk.getInstance().onRestart(activity);
    }

    @Override
    public void onResume(Activity activity) {
        Sdk.getInstance().onResume(activity);
    }

    @Override
    public void onStart(Activity activity) {
        Sdk.getInstance().onStart(activity);
    }

    @Override
    public void onStop(Activity activity) {
        Sdk.getInstance().onStop(activity);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public ExtComponent getNSExtComponent() {
        return new ExtComponent() {
            @Override
            public void submitLoginGameRole(Activity activity, NSRoleInfo info) {
                // Stored before dataType is checked, so startPay sees the latest role even when
                // dataType matches no branch.
                roleInfo = info;
                GameRoleInfo gameRole = new GameRoleInfo();
                gameRole.setServerID(info.zoneId);
                gameRole.setServerName(info.zoneName);
                gameRole.setGameRoleName(info.roleName);
                gameRole.setGameRoleID(info.roleId);
                // Balance, VIP, party, gender, power and profession are fixed placeholder values
                // rather than data from NSRoleInfo.
                gameRole.setGameBalance("5000");
                gameRole.setVipLevel("0");
                gameRole.setGameUserLevel(info.roleLevel);
                gameRole.setPartyName("无");
                gameRole.setRoleCreateTime(info.roleCtime);
                gameRole.setPartyId("1");
                gameRole.setGameRoleGender("无");
                gameRole.setGameRolePower("100");
                gameRole.setPartyRoleId("1");
                gameRole.setPartyRoleName("无");
                gameRole.setProfessionId("1");
                gameRole.setProfession("无");
                gameRole.setFriendlist("无");

                // dataType "2" submits with true; "1" and "3" submit with false, and "1" also
                // clears isShow. Any other value stores roleInfo but submits nothing to QuickSDK.
                if ("2".equals(info.dataType)) {
                    User.getInstance().setGameRoleInfo(activity, gameRole, true);
                } else if ("1".equals(info.dataType) || "3".equals(info.dataType)) {
                    if ("1".equals(info.dataType)) {
                        isShow = false;
                        Logger.getInstance().debug("进入游戏,isShow = false");
                    }
                    User.getInstance().setGameRoleInfo(activity, gameRole, false);
                }

            }
        };
    }

    @Override
    protected void startPay(Activity activity, NSPayInfo info, String outTradeNo, String result) {


        GameRoleInfo gameRole = new GameRoleInfo();
        // Appending "" turns serverId into a String whatever its numeric type.
        gameRole.setServerID(info.serverId + "");
        gameRole.setServerName(info.serverName);
        gameRole.setGameRoleName(info.roleName);
        gameRole.setGameRoleID(info.roleId);
        gameRole.setGameUserLevel(String.valueOf(info.roleLevel));
        gameRole.setVipLevel("0");
        gameRole.setGameBalance("0");
        gameRole.setPartyName("");
        gameRole.setGameRolePower("0");
        // Empty until a role has been submitted through the ExtComponent.
        gameRole.setRoleCreateTime(roleInfo == null ? "" : roleInfo.roleCtime);
        
        OrderInfo orderInfo = new OrderInfo();
        orderInfo.setCpOrderID(outTradeNo);
        // The config productName is the default goods name. If it is absent and the item is not a
        // card or gift pack, no goods name is set.
        if(productName != null){
            orderInfo.setGoodsName(productName);
        }

        // info.productName must not be null. Names containing 卡 or 礼包 replace the default goods
        // name and are sold as a single item.
        if(info.productName.contains("卡") || info.productName.contains("礼包")){
        	orderInfo.setGoodsName(info.productName);
        }
        
        if(info.productName.contains("卡") || info.productName.contains("礼包")){
            orderInfo.setCount(1);
        }else{
            // Integer division drops any fraction before the multiply. For example, price 650 with
            // payRatio 10 gives 650/100 = 6, times 10 = 60.
            orderInfo.setCount(info.price/100 * payRatio);
        }

        Logger.getInstance().debug("productName:" + orderInfo.getGoodsName() + " Count:"
                        + orderInfo.getCount());

        // Float division keeps the fraction, so price 650 gives an amount of 6.5 even though the
        // count above came from 6.
        orderInfo.setAmount(info.price / 100f);
        orderInfo.setGoodsID(info.productId);
        orderInfo.setExtrasParams("");
        orderInfo.setGoodsDesc(info.productDesc);
        
        log.debug("orderInfo.getCount():>" + orderInfo.getCount() + "@orderInfo.getAmount():>" + orderInfo.getAmount());
        log.debug("result:>" + result + "@outTradeNo:>" + outTradeNo);
        
        Payment.getInstance().pay(activity, orderInfo, gameRole);
    }

    @Override
    public void exit(final Activity activity) {

        // When QuickSDK shows its own exit dialog, exit is called directly. Otherwise a local
        // confirm dialog is shown first, and choosing cancel only closes it. Either way, the
        // outcome arrives through the ExitNotifier.
        if (QuickSDK.getInstance().isShowExitDialog()) {
            Sdk.getInstance().exit(activity);
        } else {
            AlertDialog dialog = new AlertDialog.Builder(activity).setTitle("退出")
                    .setMessage("是否退出游戏?").setPositiveButton("确定", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Sdk.getInstance().exit(activity);
                        }
                    }).setNegativeButton("取消", null).create();
            dialog.show();
        }

    }
}
