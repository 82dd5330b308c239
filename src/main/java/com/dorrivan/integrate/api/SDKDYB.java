/*
 * A singleton front for a game integration layer. The host calls initSDK once with its Activity:
 * this stores the context, creates a new SDKListenerManager holding the init callback, loads
 * channel config and starts an IP lookup. Then, after an optional permission step, it resolves a
 * server domain and initialises the user, pay, share, ad and cs components, the plugins and an
 * update check. Later entry points such as login, logout, exit, py, share and invite each store
 * the game's callback in listenerManager and then hand off to a component. Payment runs through
 * startPay, which creates a signed order and then calls py; py's pay-way answer comes back to
 * mHandler on the main looper. listenerManager and channelInfo are only assigned inside initSDK,
 * so most other entry points rely on it having run.
 */
package com.dorrivan.integrate.api;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dorrivan.achive.SimulatePyDlg;
import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.adapter.ActivityListenerAdapter;
import com.dorrivan.integrate.auth.UserAuthManage;
import com.dorrivan.integrate.bean.InviteParams;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PariseParams;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.PermissionBean;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.bean.ShareParams;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.GameAntiAddictionCallBack;
import com.dorrivan.integrate.callback.GameCheckWxAuthCallBack;
import com.dorrivan.integrate.callback.GameExitCallBack;
import com.dorrivan.integrate.callback.GameInitCallBack;
import com.dorrivan.integrate.callback.GameInviteCallBack;
import com.dorrivan.integrate.callback.GameLoginCallBack;
import com.dorrivan.integrate.callback.GameLogoutCallback;
import com.dorrivan.integrate.callback.GameNewPayCallBack;
import com.dorrivan.integrate.callback.GamePariseCallBack;
import com.dorrivan.integrate.callback.GamePayCallBack;
import com.dorrivan.integrate.callback.GameRealNameCallBack;
import com.dorrivan.integrate.callback.GameRealNameInfoCallBack;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.callback.GameShareCallBack;
import com.dorrivan.integrate.callback.GameSubmitDataCallBack;
import com.dorrivan.integrate.callback.IActivityListener;
import com.dorrivan.integrate.callback.SDKSwitchCallBack;
import com.dorrivan.integrate.helper.PyManager;
import com.dorrivan.integrate.helper.SDKHelper;
import com.dorrivan.integrate.helper.UploadServer;
import com.dorrivan.integrate.manager.DYBAdComponent;
import com.dorrivan.integrate.manager.DYBCsComponent;
import com.dorrivan.integrate.manager.DYBPyComponent;
import com.dorrivan.integrate.manager.DYBShareComponent;
import com.dorrivan.integrate.manager.DYBUserComponent;
import com.dorrivan.integrate.manager.SDKListenerManager;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.permission.OnPermission;
import com.dorrivan.integrate.permission.PermissionFragment;
import com.dorrivan.integrate.plugin.PluginManager;
import com.dorrivan.integrate.update.CheckUpdate;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.EmulatorChecker;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.PermissionUtils;
import com.dorrivan.integrate.util.SubmitUtil;
import com.dorrivan.sdk.domain.DomainOptListener;
import com.dorrivan.sdk.domain.DomainOptimizeLib;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide holder of the SDK's shared state: the Activity, the channel config, the login
 * result, the pending pay order and the listener manager that routes each component's results back
 * to the game's callbacks.
 */
public class SDKDYB
{
    /**
     * 渠道信息中设置的参数
     */
    private SDKConfigData channelInfo;
    /**
     * 应用程序初始化完成标志
     */
    private boolean isInited;

    /**
     * The Activity handed to initSDK or setContext. showToast, setFloatVisible, openForum,
     * componentInit, mHandler and startPay's response all use this field rather than an Activity
     * argument, so it has to be set before any of them runs.
     */
    private Activity context;
    /**
     * activity生命周期内的回调
     */
    private IActivityListener activityCallback;

    /**
     * Created lazily by getInstance; there is no locking, so whichever thread first sees it null
     * creates it.
     */
    private static SDKDYB instance;
    /**
     * Private so that getInstance is the only way to get an instance.
     */
    private SDKDYB(){
    }

    /**
     * 以下是渠道所使用的参数（登陆成功后获得，支付的时候使用）
     */
    private LoginResult loginResult;
    /**
     * 订单参数（支付时使用）
     */
    private PayParams tempParams;

    /**
     * Assigned only in pluginInit, which runs after the server domain has been resolved, so it
     * stays null until that point.
     */
    private PluginManager manager;

    /**
     * Stored and returned as given; nothing else in this class reads it.
     */
    private Application mApplication;

    public Application getApplication() {
        return mApplication;
    }

    public void setApplication(Application application) {
        this.mApplication = application;
    }

    /**
     * 监听器
     */
    private SDKListenerManager listenerManager;

    /**
     * When true, login shows a toast and returns before the user component is called; the game's
     * login callback is not invoked in that case.
     */
    private boolean confined = false;//true 禁止登录

    /**
     * Only stored and returned here; no logic in this class reads it.
     */
    private boolean reportLog = false;

    /**
     * An int flag despite the boolean-style getter name isChangeLogin; it starts at 1 and is only
     * stored and returned here.
     */
    private int changeLogin = 1;

    /**
     * This and the other get...CallBack getters read from listenerManager, which is null until
     * initSDK runs, so calling them earlier throws NullPointerException.
     */
    public GameShareCallBack getShareCallBack(){
        return listenerManager.getShareCallBack();
    }
    public GameSubmitDataCallBack getSubmitDataCallBack(){
        return listenerManager.getSubmitDataCallBack();
    }
    public GameInviteCallBack getInviteCallBack(){
        return listenerManager.getInviteCallBack();
    }

    public GamePariseCallBack getPariseCallBack(){
        return listenerManager.getPariseCallBack();
    }

    public SDKSwitchCallBack getSDKSwitchCallBack(){
        return listenerManager.getSwitchCallBack();
    }
    public GameRealNameInfoCallBack getRealNameInfoCallback() {
        return listenerManager.getRealNameInfoCallback();
    }

    public GameCheckWxAuthCallBack getCheckWxAuthCallBack(){
        return listenerManager.getCheckWxAuthListener();
    }
    public GameAntiAddictionCallBack getAntiAddictionCallBack() {
        return listenerManager.getAntiAddictionCallBack();
    }
    /**
     * 获取单例
     */
    public static SDKDYB getInstance(){
        // Lazy creation with no synchronisation; the first call creates the object and every later
        // call returns that same object.
        if(null == instance){
            instance = new SDKDYB();
        }
        return instance;
    }

    /**
     * 获取渠道参数
     * @return 参数
     */
    public final SDKConfigData getSDKParams() {
        return this.channelInfo;
    }

    public String getCurrChannel() {
        // Returns "0" when no config has been loaded yet; otherwise returns the "SDK_Channel"
        // entry as the config returns it.
        return channelInfo==null?"0":channelInfo.getValue("SDK_Channel");
    }

    /**
     * 获取Activity
     * @return activity
     */
    public final Activity getContext(){
        return this.context;
    }

    public final void setContext(Activity ctx) {
        this.context = ctx;
    }

    /**
     * A non-null callback triggers PermissionUtils.noticedPermission. This is the counterpart of
     * onRequestPermissionsResult, which calls addUnnoticedPermission for results that arrive while
     * no callback is set.
     */
    public final void setActivityCallback(ActivityListenerAdapter activityCallback) {
        this.activityCallback = activityCallback;
        if(activityCallback != null) {
            PermissionUtils.noticedPermission();
        }
    }

    public boolean isConfined() {
        return confined;
    }

    public void setConfined(boolean confined) {
        this.confined = confined;
    }

    public boolean isReportLog() {
        return reportLog;
    }

    public void setReportLog(boolean reportLog) {
        this.reportLog = reportLog;
    }

    /**
     * 获取登陆结果
     * @return 登陆结果
     */
    public LoginResult getLoginResult(){
        return loginResult;
    }

    public void setLoginResult(LoginResult loginResult){
        this.loginResult = loginResult;
    }

    /**
     * initSDK never sets this flag itself, and this setter is its only writer here. initSDK
     * therefore rejects repeat calls only after some caller has marked the SDK as initialised.
     */
    public void setInited(boolean inited) {
        isInited = inited;
    }

    public int isChangeLogin() {
        return changeLogin;
    }

    public void setChangeLogin(int changeLogin) {
        this.changeLogin = changeLogin;
    }

    public boolean isSupportForum(){
        return DYBUserComponent.getInstance().isSupportForum();
    }

    public GameInitCallBack getInitCallBack() {
        return listenerManager.getInitCallBack();
    }

    public GameLoginCallBack getLoginCallBack() {
        return listenerManager.getLoginCallBack();
    }

    public GamePayCallBack getPayCallBack() {
        return listenerManager.getPayCallBack();
    }

    public GameExitCallBack getExitCallBack() {
        return listenerManager.getExitCallBack();
    }

    public GameLogoutCallback getLogoutCallBack(){
        return listenerManager.getLogoutCallback();
    }

    public GameSetDataBack getSetDataCallBack(){
        return listenerManager.getSetDataBack();
    }

    public boolean isSupportRealName(){
        return DYBUserComponent.getInstance().isSupportRealName();
    }


    /**
     * Stores the callback before calling the component, so the component's result can be routed to
     * it through getRealNameCallback. Both steps run on the caller's thread.
     */
    public void registerRealName(Activity activity, GameRealNameCallBack gameRealNameCallBack){
        listenerManager.setRealNameCallback(gameRealNameCallBack);
        DYBUserComponent.getInstance().registerRealName(activity);
    }

    public GameRealNameCallBack getRealNameCallback() {
        return listenerManager.getRealNameCallback();
    }

    public boolean isLoginByQQ(){
        return  DYBUserComponent.getInstance().isLoginByQQ();
    }

    /**
     * Storing the callback and calling the component happen in the same UI-thread runnable, so the
     * new login callback is in place before the account switch starts.
     */
    public void switchAccount(final Activity activity, final GameLoginCallBack callBack)
    {
        activity.runOnUiThread(new Runnable() {
            public void run() {
                listenerManager.setLoginCallBack(callBack);
                DYBUserComponent.getInstance().switchAccount(activity);
            }
        });
    }

    /**
     * 防沉迷
     * @param a Activity
     * @param antiAddictionCallBack 防沉迷回调
     */
    public void antiAddiction(final Activity a,GameAntiAddictionCallBack antiAddictionCallBack){
        // Follows the same store-then-delegate order on the UI thread; getAntiAddictionCallBack
        // returns the stored callback.
        a.runOnUiThread(new Runnable() {
            public void run() {
                listenerManager.setAntiAddictionCallBack(antiAddictionCallBack);
                DYBUserComponent.getInstance().doAntiAddiction(a);
            }
        });
    }

    /**
     * Stores the set-data callback and then passes the params to the user component, both on the
     * UI thread.
     */
    public void setData(final Activity a,final SubmitExtraDataParams submitExtraDataParams, GameSetDataBack setDataBack) {
        a.runOnUiThread(new Runnable() {
            public void run() {
                listenerManager.setSetDataBack(setDataBack);
                DYBUserComponent.getInstance().setData(a, submitExtraDataParams);
            }
        });
    }

    /**
     * Goes straight to UploadServer on the caller's thread; no callback is stored.
     */
    public void uploadUser(Activity a,SubmitExtraDataParams submitExtraDataParams) {
        UploadServer.uploadUser(a,submitExtraDataParams);
    }

    /**
     * Logs first, then on the UI thread replaces the logout callback before asking the user
     * component to log out.
     */
    public void logout(final Activity a,GameLogoutCallback logoutCallback){
        LogUtil.i("dybSdk logout");
        a.runOnUiThread(new Runnable() {
            public void run() {
                listenerManager.setLogoutCallBack(logoutCallback);
                DYBUserComponent.getInstance().logout(a);
            }
        });
    }

    /**
     * Uses the stored context, not an argument, to reach the UI thread, so initSDK or setContext
     * must have run first.
     */
    public void setFloatVisible(final boolean isVisible){
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                DYBUserComponent.getInstance().setFloatVisible(isVisible);
            }
        });
    }

    /**
     * 渠道退出
     * @param a Activity
     * @param exitCallBack 退出信息回调
     */
    public void exit(final Activity a,GameExitCallBack exitCallBack){
        // Stores the exit callback and triggers the channel exit flow on the UI thread.
        LogUtil.i("onExit");
        a.runOnUiThread(new Runnable() {
            public void run() {
                listenerManager.setExitCallBack(exitCallBack);
                DYBUserComponent.getInstance().exit(a);
            }
        });
    }

    /**
     * Silently does nothing while context is null. It posts to the UI thread, so the network
     * callbacks in requestIp and startPay can call it from any thread.
     */
    private void showToast(final String msg){
        if(context != null){
            context.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT)
                            .show();
                }
            });
        }
    }

    /**
     * 初始化建立数据
     */
    private void componentInit(){
        // Reads the "logUrl" config entry and asks DomainOptimizeLib for a usable domain. All the
        // remaining init runs only inside onOptDomain, so none of it happens until a domain is
        // delivered.
        final String url = SDKDYB.getInstance().getSDKParams().getValue("logUrl");
        DomainOptimizeLib lib = new DomainOptimizeLib(url,DomainOptimizeLib.TYPE_RH);
        lib.request(context, new DomainOptListener() {
            @Override
            public void onOptDomain(String domain) {
                // The base URL is set before anything else. startPay builds its order URL from
                // HttpUrl, so it depends on this step having run.
                HttpUrl.getInstance().setUrl(domain);
                // ComponentFactory is initialised with the Activity before the components' own
                // init calls.
                ComponentFactory.getInstance().init(context);
                DYBUserComponent.getInstance().init();
                DYBPyComponent.getInstance().init();
                DYBShareComponent.getInstance().init();
                DYBAdComponent.getInstance().init();
                DYBCsComponent.getInstance().init();

                pluginInit(context);

                // Only after the update check reports onFinish does the user component get its
                // context-taking init. In simulate mode SDKHelper.initSuccess is then called
                // directly.
                CheckUpdate checkUpdate = new CheckUpdate();
                checkUpdate.check(context, new CheckUpdate.OnCheckUpdateListener() {
                    @Override
                    public void onFinish() {
                        DYBUserComponent.getInstance().init(context);
                        if(DYBPyComponent.getInstance().isSimulate()){
                            SDKHelper.initSuccess();
                        }
                    }
                });
            }
        });
    }
    /**
     * 第三方SDK初始化
     * @param act Activity
     * @param exInfo SDK所需参数
     * @param initCallBack  (渠道初始化)回调信息
     */
    public void initSDK(final Activity act,String exInfo,GameInitCallBack initCallBack) {
        // Repeat guard. When isInited is already set the call only logs, plus a warning toast in
        // simulate mode, and returns without touching the callback or the config.
        if(isInited){

            if(DYBPyComponent.getInstance().isSimulate()){
                showToast("检测到多次调用初始化，初始化成功后请勿再次调用，请检查代码~");
            }

            LogUtil.i("dybsdk已初始化，重复调用无效");
            return ;
        }
        // The context must be set first, because getSDKConfigData, permission handling and
        // componentInit all read the field.
        setContext(act);

        //回调接口初始化
        listenerManager = new SDKListenerManager();
        // A new listener manager is created for each initSDK call that passes the guard, with the
        // init callback registered first.
        listenerManager.setInitCallBack(initCallBack);

        //获取渠道信息
        channelInfo = ComponentFactory.getInstance().getSDKConfigData(context);

        LogUtil.i("init DYB_SDK_VERSION = V1.1.2");
        LogUtil.i("init sdk config data：\n" + (channelInfo.toString()));

        //请求IP地址
        requestIp();

        initWithPermission();
    }

    /**
     * 根据配置决定是否统一申请权限，然后初始化组件
     */
    private void initWithPermission() {
        // A missing or empty "sdkPermissions" entry means request permissions. Any other value
        // goes through Boolean.parseBoolean: "TRUE" gives true, while "false" or "yes" give false
        // and skip straight to componentInit.
        String configValue = channelInfo.getValue("sdkPermissions");
        boolean requestPermission ;
        if(TextUtils.isEmpty(configValue)){
            requestPermission = true;
        }else{
            requestPermission = Boolean.parseBoolean(configValue);
        }
        LogUtil.i("统一申请权限=" + requestPermission);
        if (requestPermission) {
            PermissionFragment fragment;
            // Below API 23 there are no runtime permissions, so init proceeds at once. From API 23
            // on, componentInit runs only from the fragment's onPermissionResult.
            if(Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                fragment = PermissionFragment.getInstance(context, new OnPermission() {
                    @Override
                    public void onPermissionResult() {
                        componentInit();
                    }
                });
                fragment.prepare();
            }else{
                componentInit();
            }
        } else {
            componentInit();
        }
    }

    /**
     * Creates a new PluginManager with the given Activity and initialises it; componentInit calls
     * this once the domain is known.
     */
    private void pluginInit(Activity ctx){
        manager = new PluginManager(ctx);
        Log.i("DYB_SDK", "init plugin");
        manager.init();
    }

    /**
     * 渠道登录
     *
     * @param a Activity
     * @param exInfo          透传参数
     * @param loginCallBack 登录回调
     */
    public void  login(final Activity a,final String exInfo,GameLoginCallBack loginCallBack){
        // The login callback is stored before the checks. If the "jinzhimoniqi" entry parses to
        // true and the device is detected as an emulator, or if confined is set, the user sees a
        // toast and the call ends without notifying the callback. The emulator check comes before
        // the confinement check.
        a.runOnUiThread(new Runnable() {
            public void run() {
                listenerManager.setLoginCallBack(loginCallBack);
                String value = channelInfo.getValue("jinzhimoniqi");
                if(!TextUtils.isEmpty(value) && Boolean.parseBoolean(value)){
                    if(EmulatorChecker.isEmulator(a)){
                        LogUtil.toast(a, "检测到您当前为模拟器环境，暂时无法登陆");
                        return;
                    }
                }

                if (isConfined()){
                    LogUtil.toast(a,"您暂时无法登陆");
                    return;
                }

                DYBUserComponent.getInstance().login(a,exInfo);
            }
        });
    }
    
     /**
      * With a null callback only an error is logged; otherwise the callback is stored before the
      * user component is asked to check.
      */
     public void checkWxAuth(GameCheckWxAuthCallBack callBack){
        if(callBack != null){
            listenerManager.setCheckWxAuthListener(callBack);
            DYBUserComponent.getInstance().checkWxAuth();
        }else{
            LogUtil.e("GameCheckWxAuthCallBack is null");
        }
    }

    /**
     * Sends an asynchronous GET with no parameters. The IP is stored only when the JSON reply has
     * status 1. Other statuses are ignored, parse errors are printed, and a network fault only
     * logs.
     */
    public void requestIp(){
        String url = "http://sdk1.ipservice.example/sdk.ip.php";
        HttpConnectionUtil.asyncConnect(url, new HashMap<String, Object>(), HttpConnectionUtil.HttpMethod.GET, null, new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onComplete(String content, Object params) {
                try{
                    JSONObject object = new JSONObject(content);
                    int status = object.getInt("status");
                    if(status == 1){
                        DeviceUtil.setIp(object.getString("ip"));
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault() {
                LogUtil.e("请求IP地址失败");
            }
        });
    }


    /**
     * The toString call throws NullPointerException for a null callback before anything is stored.
     * Otherwise this follows the store-then-delegate pattern on the caller's thread.
     */
    public void getRealNameInfo(Activity activity ,GameRealNameInfoCallBack realNameInfoCallback){
        System.out.println("callBack" + realNameInfoCallback.toString());
        listenerManager.setRealNameInfoCallback(realNameInfoCallback);
        DYBUserComponent.getInstance().getRealNameInfo(activity);
    }

    /**
     * A null activity is ignored. The activity argument is only used to reach the UI thread; the
     * forum is opened with the stored context field.
     */
    public void openForum(Activity activity){
        if(activity != null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    DYBUserComponent.getInstance().openForum(context);
                }
            });

        }
    }

    /**
     * Bound to the main looper, so payment always continues on the UI thread. PyManager.getPayWays
     * reports here. what 0 carries the pay-way answer, 1 means pay directly, 2 means a network
     * error, and any other value also pays directly. Every path uses tempParams.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper()){
        public void handleMessage(Message msg){
            switch (msg.what){

                case 0://获取支付方式,进行支付
                    // Only arg1 == 1 carries the JSON reply in obj; any other arg1 ends the
                    // message with no payment and no callback.
                    if(msg.arg1 == 1){
                        JSONObject object = (JSONObject) msg.obj;
                        try {
                            // When confineChannelPay is true, nothing happens. A missing "data"
                            // key or flag throws JSONException, which is printed and ends the
                            // message with no payment.
                            boolean  isConfinePayChannel = object.getJSONObject("data").getBoolean("confineChannelPay");
                            boolean isWapPay = object.getJSONObject("data").getBoolean("isWapPay");
                            if (!isConfinePayChannel){
                                if (isWapPay) {//模拟支付
                                    String exInfo = object.getJSONObject("data").getString("exInfo");
                                    SimulatePyDlg sim = new SimulatePyDlg(context,exInfo);
                                    sim.show();
                                    //模拟支付需要上报后台
                                    SubmitUtil.submitAd(context,tempParams);
                                }else {//正常支付
                                    DYBPyComponent.getInstance().py(context, tempParams);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;

                case 1://正常支付
                    DYBPyComponent.getInstance().py(context, tempParams);
                    break;

                case 2:
                    showToast("请检查您的网络连接状态后重试");
                    break;
                default:
                    DYBPyComponent.getInstance().py(context, tempParams);
                    break;
            }
        }
    };

    /**
     * 渠道支付
     * @param context 上下文
     * @param param  支付信息
     * @param payCallBack 回调结果
     */
    public  void  py(final Activity context, final PayParams param, final GamePayCallBack payCallBack){
        // tempParams is set on the UI thread just before the pay-way request, so mHandler later
        // pays with this order. A second py call before the answer arrives replaces the pending
        // params.
        LogUtil.i("dybSdk pay");
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tempParams = param;
                listenerManager.setPayCallBack(payCallBack);
                PyManager.getInstance().getPayWays(mHandler, param);
            }
        });
    }

    /**
     * Synchronized on the singleton, so only one order request is built at a time. The order must
     * be created on the server before py runs, and the server's transaction id replaces the game's
     * order id in param.
     */
    public synchronized void startPay(final Activity a, final PayParams param, final GameNewPayCallBack newPayCallBack){
        try {
            SDKConfigData sdkParams = SDKDYB.getInstance().getSDKParams();
            final String baseUrl = HttpUrl.getInstance().getUrl();
            // Relies on componentInit having stored the resolved domain in HttpUrl; "api/order" is
            // appended to that base.
            final StringBuffer url = new StringBuffer(baseUrl).append("api/order");
            String logKey = sdkParams.getValue("logKey");
            String logSecret = sdkParams.getValue("logSecret");
            String advChannel = sdkParams.getValue("advChannel");
            String currency = sdkParams.getValue("currency");
            final Map params = new HashMap();
            // Needs a stored login result; with none, getUserId throws NullPointerException before
            // any request is made.
            params.put("userId", loginResult.getUserId());
            params.put("productId", param.getProductId());
            params.put("gameZoneId", param.getServerId());
            params.put("roleId", param.getRoleId());
            params.put("roleName", param.getRoleName());
            params.put("roleLevel", param.getRoleLevel());
            params.put("money", param.getMoney());
            params.put("appKey", logKey);
            params.put("channel", advChannel);
            params.put("device", DeviceUtil.getDeviceId(context));
            params.put("deviceNo", DeviceUtil.getAndroidId(context));
            params.put("gameOrderId",param.getOrderId());
            params.put("cpPrivateInfo",param.getrExInfo());
            params.put("userType",UserAuthManage.getUserType(a));
            // Currency is added only when configured, and the signature below follows the same
            // rule, so the params and the sign stay in step.
            if(!TextUtils.isEmpty(currency)) {
                params.put("currency", currency);
            }

            // The role and server details are sent as one JSON string under "exInfo" rather than
            // as separate form fields.
            JSONObject exInfo = new JSONObject();
            exInfo.put("goods_name", param.getProductName()).put("role_name", param.getRoleName())
                    .put("roleId", param.getRoleId()).put("roleLevel", param.getRoleLevel())
                    .put("serverId", param.getServerId()).put("serverName", param.getServerName());
            // For one specific advChannel value, a non-empty "param_index" config entry is added
            // to exInfo as "index".
            if(advChannel.equals("900009")){//vivo
                String param_index = sdkParams.getValue("param_index");
                System.out.println("vivo param_index "+param_index);
                if(!TextUtils.isEmpty(param_index)){
                    exInfo.put("index",param_index);
                }
            }
            params.put("exInfo", exInfo.toString());

            // Order of the sign string: userId, productId, advChannel, serverId, roleId, orderId,
            // money, logKey, the optional currency, then logSecret. For example
            // "u1","p1","c","s","r","o","6","k", no currency and secret "x" give "u1p1csro6kx",
            // which is MD5-hashed. The secret is never sent, only mixed into the hash.
            StringBuffer md5Str = new StringBuffer();
            md5Str.append(loginResult.getUserId());
            md5Str.append(param.getProductId());
            md5Str.append(advChannel);
            md5Str.append(param.getServerId());
            md5Str.append(param.getRoleId());
            md5Str.append(param.getOrderId());
            md5Str.append(param.getMoney());
            md5Str.append(logKey);
            if(!TextUtils.isEmpty(currency)) {
                md5Str.append(currency);
            }
            md5Str.append(logSecret);

            String newSign = CryptogramUtil.encryptMD5(md5Str.toString());
            params.put( "sign", newSign );
            LogUtil.i("pay getOrder sign:" + newSign);
            LogUtil.i("pay getOrder url:" + url.toString());
            LogUtil.i("pay getOrder params:" + params.toString());

            // An asynchronous POST. Success and failure are only reported through newPayCallBack
            // and toasts, never through a return value.
            HttpConnectionUtil.asyncConnect( url.toString(), params,HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
                @Override
                public void onFault() {
                    newPayCallBack.payFail();
                    showToast("支付失败:[  网络异常！ ]");
                    LogUtil.i("pay getOrder fault");
                }

                @Override
                public void onComplete(String response, Object extra) {
                    LogUtil.i("pay getOrder complete:" + response);
                    // Initial values so the catch block still has something to show if parsing
                    // fails before code or msg are read.
                    int code = 0;
                    String msg = "";
                    try{
                        JSONObject orderObj = new JSONObject(response);
                        code = orderObj.getInt("code");
                        msg = orderObj.getString("error_msg");
                        // transactionId, oExInfo and channelProduct are all required. If any is
                        // missing, JSONException jumps to the catch block even when code was
                        // already parsed. currency_money is read only when the raw text contains
                        // that substring.
                        String transactionid = orderObj.getJSONObject("data").getString("transactionId");
                        String oExInfo = orderObj.getJSONObject("data").getString("oExInfo");
                        String channelProductId = orderObj.getJSONObject("data").getString("channelProduct");
                        String currencyMoney = "";
                        if(response.indexOf("currency_money")!= -1){
                            currencyMoney = orderObj.getJSONObject("data").getString("currency_money");
                        }
                        // On 200, param is updated with the server's order data, the transaction
                        // id is reported, and py starts the pay flow with newPayCallBack as the
                        // pay callback. Other codes with a complete body only show a toast, with
                        // no payFail.
                        if(code == 200){
                            param.setOrderId(transactionid);
                            param.setoExInfo(oExInfo);
                            param.setChannelProductId(channelProductId);
                            if(!TextUtils.isEmpty(currencyMoney)) {
                                param.setChannelProductPrice(currencyMoney);
                            }
                            newPayCallBack.payTransactionId(transactionid);
                            py(context, param, newPayCallBack);
                        }else{
                            showToast("支付失败:[ "+code +"_"+msg+" ]");
                        }
                    }catch (JSONException e){
                        e.printStackTrace();
                        // For example, a reply with code 1025 and no "data" fails after code and
                        // msg are read. No toast is shown, but payFail still fires and payAuth
                        // receives 1025 and the message.
                        if (code!=1025){
                            showToast("支付失败:[ "+code +"_"+msg+" ]");
                        }
                        newPayCallBack.payFail();
                        UserAuthManage.payAuth(context,code,msg);
                    }
                }
            });

        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /*
    SDK Activity的相关生命周期
     */

    public void onConfigurationChanged(Configuration newConfig) {
        // This and the other lifecycle forwards do nothing until setActivityCallback has stored a
        // non-null callback.
        if(null != activityCallback) {
            activityCallback.onConfigurationChanged(newConfig);
        }
    }
    public void onBackPressed() {
        if(null != activityCallback) {
            activityCallback.onBackPressed();
        }
    }
    public void onDestroy() {
        if (null != activityCallback) {
            // Cancels the timer and submits before forwarding onDestroy, and only when a callback
            // is set.
            UserAuthManage.cancelTimerAndSubmit(false);
            activityCallback.onDestroy();
        }
    }
    public void onPause() {
        if (null != activityCallback) {
            activityCallback.onPause();
        }
    }
    public void onResume() {
        if (null != activityCallback) {
            activityCallback.onResume();
        } else {
            Log.i("DYB_SDK", "activityCallback is null");
        }
    }
    public void onStop() {
        if (null != activityCallback) {
            activityCallback.onStop();
        }
    }
    public void onStart() {
        if (null != activityCallback) {
            activityCallback.onStart();
        }
    }
    public void onRestart() {
        if (null != activityCallback) {
            activityCallback.onRestart();
        }
    }
    public void onCreate(Bundle savedInstanceState) {
        if (null != activityCallback) {
            activityCallback.onCreate(savedInstanceState);
        }
    }
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode 1000 does nothing special. 1001 calls payCancel on the stored pay callback,
        // which needs initSDK and a prior pay call. The result is then forwarded either way.
        if (resultCode == 1000) {
        } else if (resultCode == 1001) {
            listenerManager.getPayCallBack().payCancel();
        }
        if (null != activityCallback) {
            activityCallback.onActivityResult(requestCode, resultCode, data);
        }
    }
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first permission and first grant result are checked. When READ_PHONE_STATE is
        // granted, getDeviceId is called again now that the permission exists; its return value is
        // discarded.
        if(requestCode == PermissionUtils.REQUEST_READ_PHONE_STATE && permissions.length > 0 && permissions[0].equals(Manifest.permission.READ_PHONE_STATE) && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //获取设备ID
            DeviceUtil.getDeviceId(context);
        }
        if (null != activityCallback) {
            activityCallback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            Log.i("DYB_SDK", "onRequestPermissionsResult but callback is null_" + requestCode + "_" + grantResults.length + "_" + permissions.length);
            PermissionUtils.addUnnoticedPermission(new PermissionBean(requestCode, permissions, grantResults));
        }
    }
    public void onSaveInstanceState(Bundle outState) {
        if (null != activityCallback) {
            activityCallback.onSaveInstanceState(outState);
        }
    }
    public void onNewIntent(Intent newIntent) {
        if (null != activityCallback) {
            activityCallback.onNewIntent(newIntent);
        }
    }

    /**
     * The activity argument is not used; only the switch callback is stored.
     */
    public void switchListener(Activity activity, SDKSwitchCallBack callBack){
        listenerManager.setSwitchCallBack(callBack);
    }

    /**
     * This and the next two methods store their callback and then call the share component
     * directly on the caller's thread, with no UI-thread hop.
     */
    public void invite(Activity context, InviteParams inviteParams, GameInviteCallBack callBack){
        listenerManager.setInviteCallBack(callBack);
        DYBShareComponent.getInstance().invite(context, inviteParams);
    }

    public void parise(Activity context, PariseParams pariseParams, GamePariseCallBack callBack){
        listenerManager.setPariseCallBack(callBack);
        DYBShareComponent.getInstance().parise(context, pariseParams);
    }

    public void share(Activity context,ShareParams shareParams, GameShareCallBack callBack){
        listenerManager.setShareCallBack(callBack);
        DYBShareComponent.getInstance().share(context, shareParams);
    }

    /**
     * Delegates straight to the share component; no callback is involved.
     */
    public void launchMarket(Activity context){
        DYBShareComponent.getInstance().launchMarket(context);
    }

    /**
     * Reports entering the game through UploadServer; nothing is stored here.
     */
    public void submitExtraData(Activity context, SubmitExtraDataParams submitExtraDataParams){
        UploadServer.enterGame(context, submitExtraDataParams);
    }

    /**
     * This and qzonePay forward straight to the pay component without storing a callback or
     * touching tempParams.
     */
    public void expandablePay(Activity context,HashMap<String, String> params){
        DYBPyComponent.getInstance().expandablePay(context, params);
    }

    public void qzonePay(Activity context,String productName,String price){
        DYBPyComponent.getInstance().qzonePay(context, productName, price);
    }

    /**
     * 清除Logout监听
     */
    public void removeLogoutCallBack(){
        // Does nothing before initSDK because listenerManager is still null; afterwards it clears
        // the logout callback.
        if(listenerManager != null){
            listenerManager.setLogoutCallback(null);
        }
    }
}
