/*
 * Reports SDK events (initialisation, login, entering the game, role info and payment) to a
 * logging server as signed asynchronous POST requests, and queries a role's VIP status. Settings
 * are read once into static fields from the SDK parameters when the class loads. Each reporting
 * method except queryVipInfo returns without sending when logOpen is "0". Every report builds a
 * body map, passes it to mergeMap or mergeMapNewSign to add device fields and an MD5 sign, and
 * then to requestApi, which forwards the reply to the game's data callback and to SDKDYB flags.
 * login stores the LoginResult from which enterGame, uploadUser and py later read the user id, so
 * login has to run before them.
 */
package com.dorrivan.integrate.helper;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dorrivan.integrate.ComponentFactory;
import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.LoginResult;
import com.dorrivan.integrate.bean.PayParams;
import com.dorrivan.integrate.bean.SDKConfigData;
import com.dorrivan.integrate.bean.SubmitExtraDataParams;
import com.dorrivan.integrate.callback.GameSetDataBack;
import com.dorrivan.integrate.network.HttpConnectionUtil;
import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.util.ChannelUtil;
import com.dorrivan.integrate.util.CryptogramUtil;
import com.dorrivan.integrate.util.DateUtil;
import com.dorrivan.integrate.util.DeviceUtil;
import com.dorrivan.integrate.util.LogUtil;
import com.dorrivan.integrate.util.NetWorkUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据上传服务端接口
 */
public class UploadServer {
    /**
     * Static initialisers run in textual order when the class loads, so SDKDYB's parameters must
     * already be available the first time any UploadServer member is touched; appId and the fields
     * after it all read from params.
     */
    private static SDKConfigData params = SDKDYB.getInstance().getSDKParams();
    private static String appId = params.getValue("appId").toString();
    private static String logOpen = params.getValue("logOpen");
    /**
     * Endpoint paths such as "api/submitInit" are appended directly to this prefix with no
     * separator, so the prefix must already end where a path can follow.
     */
    private static String logUrl = HttpUrl.getInstance().getUrl();
    private static String logSecret = params.getValue("logSecret");
    private static String logKey = params.getValue("logKey");
    private static String sdkVersion = params.getValue("sdkVersion");
    private static String advChannel = params.getValue("advChannel");
    private static String TAG = UploadServer.class.getName();
    /**
     * Written from the asynchronous callback in queryVipInfo, so it reflects the last reply
     * received, not necessarily the last role queried.
     */
    public static boolean isVip;
    /**
     * Empty by default, so getAdvChannel falls back to the configured advChannel until
     * setCustomizeChannel stores a non-empty value.
     */
    private static String customizeChannel = "";//自定义渠道
    /**
     * Only overwritten when a VIP query reports status true, so a later non-VIP reply leaves the
     * previous URL in place.
     */
    public static String vipUrl;

    /**
     * Set by login; enterGame, uploadUser and py read the user id from it when they build their
     * requests.
     */
    private static LoginResult result;//为了获取用户的userId 上传数据时要使用

    /**
     * 上传初始化信息
     *
     * @param context
     */
    public static void init(Context context) {
        LogUtil.i("----------upload init start----------");
        // Any value other than exactly "0" enables reporting.
        if (!logOpen.equals("0")) {
            try {
                StringBuffer url = new StringBuffer(logUrl).append("api/submitInit");
                Map<String, Object> bodyMap = new HashMap<String, Object>();
                bodyMap.put("appKey", logKey);
                // source is the fixed value 1 in every report and is part of the mergeMap
                // signature.
                bodyMap.put("source", 1);
                bodyMap.put("advChannel", advChannel);
                // advChannel here is the configured value, while advSubChannel goes through
                // getSubChannel, which prefers the custom channel.
                bodyMap.put("advSubChannel", getSubChannel(context));

                JSONObject object = new JSONObject();
                object.put("packageName", context.getPackageName());
                object.put("changeLogin", true);
                // exInfo is sent as a JSON string; mergeMap appends it to the signed text only
                // when the key is present, which among these reports is only the case for init.
                bodyMap.put("exInfo", object.toString());

                mergeMap(context, url.toString(), bodyMap);
            } catch (Exception e) {
                LogUtil.i("-----submitInit error----------" + e.getLocalizedMessage());
                e.printStackTrace();
            }

        }
    }

    /**
     * 获取渠道号，优先使用自定义渠道
     *
     * @return
     */
    public static String getAdvChannel() {
        // TextUtils.isEmpty treats null and "" alike, so setCustomizeChannel(null) or ("")
        // switches back to the configured channel.
        return TextUtils.isEmpty(customizeChannel) ? advChannel : customizeChannel;
    }

    /**
     * 获取子渠道号
     *
     * @param context
     * @return
     */
    public static String getSubChannel(Context context) {
        String channel = getAdvChannel();
        String subChannel;
        // For channel "900018" the sub-channel comes from the manifest meta-data key; otherwise it
        // comes from ChannelUtil, and when that returns null the channel itself is used. For
        // example, with custom channel "123" and no ChannelUtil value, the result is "123".
        if (channel.equals("900018")) {
            subChannel = DeviceUtil.getMetaData(context, "com.snowfish.channelid");
        } else {
            subChannel = ChannelUtil.getChannel(context);
            if (subChannel == null) {
                subChannel = getAdvChannel();
            }
        }
        return subChannel;
    }

    /**
     * 用户登录
     *
     * @param context
     * @param data    用户信息
     */
    public static void login(Context context, LoginResult data) {
        LogUtil.i("----------upload login start----------");
        if (!logOpen.equals("0")) { //是否上传
            // Stored before the request is built, so later reports get this user id whether or not
            // the asynchronous login upload succeeds.
            result = data;
            String userId = result.getUserId();
            StringBuffer url = new StringBuffer(logUrl).append("api/submitLogin");
            Map<String, Object> bodyMap = new HashMap<String, Object>();
            bodyMap.put("appKey", logKey);
            bodyMap.put("source", 1);
            bodyMap.put("userId", userId);
            bodyMap.put("advChannel", getAdvChannel());
            bodyMap.put("advSubChannel", getSubChannel(context));
            mergeMap(context, url.toString(), bodyMap);
        }
    }

    /**
     * 进入游戏后 上传游戏的角色信息
     *
     * @param context
     * @param data
     */
    public static void enterGame(Context context, SubmitExtraDataParams data) {
        LogUtil.i("----------upload enterGame start----------");
        if (!logOpen.equals("0")) { //是否上传
            if (data == null) {
                LogUtil.i("----------upload enterGame return: data is null----------");
                return;
            } else {
                String serverId = data.getServerId();
                String roleId = data.getRoleId();
                String rank = data.getRoleLevel();
                // The user id comes from the LoginResult kept by the last login call.
                String uid = result.getUserId();
                String roleName = data.getRoleName();
                String vipLevel = data.getRoleVIPLevel();
                String social = data.getSociety();
                String serverName = data.getServerName();

                StringBuffer urlStrb = new StringBuffer(logUrl).append("api/submitEntergame");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("appKey", logKey);
                map.put("source", 1);
                map.put("advChannel", getAdvChannel());
                map.put("advSubChannel", getSubChannel(context));
                map.put("userId", uid);
                map.put("gameZoneId", serverId);
                map.put("roleId", roleId);
                map.put("roleName", roleName);
                map.put("vipLevel", vipLevel);
                map.put("guildName", social);
                map.put("thirdGameZoneName", serverName);
                map.put("level", rank);
                // submitType is sent as a string here, whereas uploadUser puts the raw value into
                // its map.
                map.put("submitType", String.valueOf(data.getSubmitType()));
                mergeMap(context, urlStrb.toString(), map);

                // After the submission, the same role's VIP status is queried; its answer arrives
                // later in isVip and vipUrl.
                queryVipInfo(roleId);
            }
        }
    }

    /**
     * 上传玩家角色信息
     * <p/>
     * 接口地址：{log_url}/api/reportRoleInfo
     * 提交方式：POST
     *
     * @param context
     * @param data
     */
    public static void uploadUser(Context context, SubmitExtraDataParams data) {
        LogUtil.i("----------upload  user start----------");
        if (!logOpen.equals("0")) { //是否上传
            if (data == null) {
                LogUtil.i("----------upload enterGame return: data is null----------");
                return;
            } else {

                // Boolean.valueOf returns true only for "true", ignoring case; null or any other
                // text lets the upload continue.
                String limitSubmitRole = ComponentFactory.getInstance().getSDKConfigData(context).getValue("limitSubmitRole");
                Boolean isLimit;
                isLimit = Boolean.valueOf(limitSubmitRole);

                if (isLimit) {
                    LogUtil.e("----------limit submit role info!----------");
                    return;
                }

                String serverId = data.getServerId();
                String roleId = data.getRoleId();
                String rank = data.getRoleLevel();
                String uid = result.getUserId();
                String roleName = data.getRoleName();
                String roleBalance = data.getRoleBalance();
                String vipLevel = data.getRoleVIPLevel();
                String social = data.getSociety();
                String serverName = data.getServerName();

                StringBuffer urlStrb = new StringBuffer(logUrl).append("api/reportRoleInfo");
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("appKey", logKey);
                map.put("source", 1);
                map.put("advChannel", getAdvChannel());
                map.put("advSubChannel", getSubChannel(context));
                map.put("userId", uid);
                map.put("roleId", roleId);
                map.put("roleName", roleName);
                map.put("roleBalance", roleBalance);
                map.put("level", rank);
                map.put("vipLevel", vipLevel);
                map.put("guildName", social);
                map.put("thirdGameZoneId", serverId);
                map.put("thirdGameZoneName", serverName);
                map.put("submitType", data.getSubmitType());
                // Uses the alternate signature, built from the role fields plus logSecret instead
                // of appId, source and logKey.
                mergeMapNewSign(context, urlStrb.toString(), map);
            }
        }
    }

    /**
     * 查询角色vip状态
     * <p/>
     * 接口地址：{log_url}/api/selectRoleVipStatus
     * 提交方式：POST
     *
     * @param roleid
     */
    public static void queryVipInfo(String roleid) {
        LogUtil.i("-----selectRoleVipStatus start----------");
        try {
            StringBuffer url = new StringBuffer(logUrl);
            url.append("api/selectRoleVipStatus");
            Map map = new HashMap();
            map.put("appKey", logKey);
            map.put("advChannel", advChannel);
            map.put("roleId", roleid);

            // The sign is the MD5 of advChannel, appKey, roleId and logSecret joined with no
            // separators. A null roleId contributes the text "null".
            StringBuffer sb = new StringBuffer();
            sb.append(map.get("advChannel"));
            sb.append(map.get("appKey"));
            sb.append(map.get("roleId"));
            sb.append(logSecret);
            map.put("sign", CryptogramUtil.encryptMD5(sb.toString()));

            LogUtil.i("requert url: " + url);
            LogUtil.i("requert params: " + map.toString());
            HttpConnectionUtil.asyncConnect(url.toString(), map, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
                @Override
                public void onComplete(String msg, Object obj) {
                    LogUtil.i("-----selectRoleVipStatus response----------");
                    LogUtil.i(msg);
                    try {
                        JSONObject jsonObject = new JSONObject(msg);
                        // optInt yields 0 when "code" is missing, which falls into the non-200
                        // branch and clears isVip.
                        int code = jsonObject.optInt("code");
                        if (code == 200) {
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            // The assignment stores the status in isVip, and the URL is read only
                            // when that status is true.
                            if (isVip = dataObject.optBoolean("status")) {
                                vipUrl = dataObject.optString("url");
                            }
                        } else {
                            isVip = false;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        isVip = false;
                    }
                }

                @Override
                public void onFault() {
                    isVip = false;
                }
            });
        } catch (Exception e) {
            LogUtil.i("-----selectRoleVipStatus error----------" + e.getLocalizedMessage());
            e.printStackTrace();
        }
    }

    private static void mergeMap(Context context, String url, Map<String, Object> bodyMap) {
        // Any state other than a Wi-Fi connection, including no connection, is reported as 1.
        int network = NetWorkUtil.isWifiConnect(context) ? 0 : 1;
        bodyMap.put("network", network); //0 WIFI，1 其他
        bodyMap.put("model", Build.MODEL);
        bodyMap.put("operatorOs", "android" + Build.VERSION.RELEASE);
        bodyMap.put("deviceNo", DeviceUtil.getAndroidId(context));
        bodyMap.put("version", DeviceUtil.getVersion(context));//应用版本号
        bodyMap.put("sdkVersion", sdkVersion);//sdk的版本号
        bodyMap.put("device", DeviceUtil.getDeviceId(context));
        // clientTime uses the device's current date formatted to the second.
        bodyMap.put("clientTime", DateUtil.getTimeStringFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
        // The signed text is appId, source, advChannel, optional exInfo and logKey, concatenated
        // with nothing between them. For login with appId "A", advChannel "C" and logKey "K", the
        // text is "A1CK". Other body fields, such as userId, are not covered by the sign.
        StringBuffer md5sb = new StringBuffer();
        md5sb.append(appId);
        md5sb.append(bodyMap.get("source"));
        md5sb.append(bodyMap.get("advChannel"));
        if (bodyMap.containsKey("exInfo")){
            md5sb.append(bodyMap.get("exInfo"));
        }
        md5sb.append(logKey);
        LogUtil.i("before sigin=" + md5sb.toString());

        bodyMap.put("sign", CryptogramUtil.encryptMD5(md5sb.toString()));
        requestApi(url, bodyMap);
    }

    private static void mergeMapNewSign(Context context, String url, Map<String, Object> bodyMap) {
        int network = NetWorkUtil.isWifiConnect(context) ? 0 : 1;
        bodyMap.put("network", network); //0 WIFI，1 其他
        bodyMap.put("model", Build.MODEL);
        bodyMap.put("operatorOs", "android" + Build.VERSION.RELEASE);
        bodyMap.put("deviceNo", DeviceUtil.getAndroidId(context));
        bodyMap.put("version", DeviceUtil.getVersion(context));//应用版本号
        bodyMap.put("sdkVersion", sdkVersion);//sdk的版本号
        bodyMap.put("device", DeviceUtil.getDeviceId(context));
        bodyMap.put("clientTime", DateUtil.getTimeStringFormat(new Date(), "yyyy-MM-dd HH:mm:ss"));
        StringBuffer md5sb = new StringBuffer();
        // The server has to rebuild this exact order. Any missing field is appended as "null",
        // since StringBuffer.append turns a null object into that text.
        md5sb.append(bodyMap.get("userId"));
        md5sb.append(bodyMap.get("advChannel"));
        md5sb.append(bodyMap.get("roleId"));
        md5sb.append(bodyMap.get("roleBalance"));
        md5sb.append(bodyMap.get("level"));
        md5sb.append(bodyMap.get("vipLevel"));
        md5sb.append(bodyMap.get("thirdGameZoneId"));
        md5sb.append(bodyMap.get("submitType"));

        // The secret is appended after the field values and is hashed with md5 rather than the
        // encryptMD5 helper used by mergeMap.
        bodyMap.put("sign", CryptogramUtil.md5(md5sb.toString() + logSecret));
        requestApi(url, bodyMap);
    }

    private static void requestApi(String url, Map<String, Object> params) {
        HttpConnectionUtil.asyncConnect(url, params, HttpConnectionUtil.HttpMethod.POST, null, new HttpConnectionUtil.HttpConnectionCallback() {
            @Override
            public void onComplete(String msg, Object obj) {
                GameSetDataBack setDataCallBack =SDKDYB.getInstance().getSetDataCallBack();
                try {
                    JSONObject jsonObject = new JSONObject(msg);
                    // getInt throws JSONException when "code" is missing or not numeric; the catch
                    // below then skips both the game callback and the flag updates.
                    int code = jsonObject.getInt("code");
                    if (null != setDataCallBack) {
                        if (code == 200)
                            SDKDYB.getInstance().getSetDataCallBack().setDataSuccess();
                        else
                            SDKDYB.getInstance().getSetDataCallBack().setDataFail();
                    }
                    // Each flag is applied only when its key is present. A non-boolean confine or
                    // isReport makes getBoolean throw, which skips the flags after it. isChange
                    // falls back to 1 when its value is not numeric.
                    if (jsonObject.has("data")) {
                        JSONObject data = jsonObject.getJSONObject("data");
                        if (data.has("confine")) {
                            boolean confine = data.getBoolean("confine");
                            LogUtil.i("get confine=" + String.valueOf(confine));
                            SDKDYB.getInstance().setConfined(confine);
                        }
                        if (data.has("isReport")) {
                            boolean isReport = data.getBoolean("isReport");
                            LogUtil.i("get isReport=" + String.valueOf(isReport));
                            SDKDYB.getInstance().setReportLog(isReport);
                        }
                        if (data.has("isChange")) {
                            int isChange = data.optInt("isChange", 1);
                            LogUtil.i("get isChange=" + isChange);
                            SDKDYB.getInstance().setChangeLogin(isChange);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFault() {
                // A transport failure is reported to the game as a failed data submission, but
                // only when a callback is registered.
                LogUtil.i("upload fault");
                if (null != SDKDYB.getInstance().getSetDataCallBack()) {
                    SDKDYB.getInstance().getSetDataCallBack().setDataFail();
                }
            }
        });
    }

    /**
     * 订单提交
     *
     * @param context
     * @param data
     */
    public static void py(Context context, PayParams data) {
        LogUtil.i("----------upload  pay start----------");
        if (!logOpen.equals("0")) { //是否上传
            if (data == null) {
                LogUtil.i("----------upload enterGame return: data is null----------");
                return;
            } else {
                String serverId = data.getServerId();
                String roleId = data.getRoleId();
                // Concatenating with "" turns the level into text whatever its type; a null level
                // becomes "null".
                String rank = data.getRoleLevel() + "";
                String productId = data.getProductId();
                String orderId = data.getOrderId();
                String uid = result.getUserId();
                StringBuffer urlStrb = new StringBuffer(logUrl);
                // The channel chooses the endpoint: "900018" posts to api/payment, and every other
                // channel posts to client/log/payment.
                if (getAdvChannel().equals("900018")) {
                    urlStrb.append("api/payment");
                } else {
                    urlStrb.append("client/log/payment");
                }
                Map<String, Object> map = new HashMap<String, Object>();
                // Unlike the other reports, py sends appId instead of appKey. mergeMap still signs
                // with the static appId and logKey, so the sign does not change.
                map.put("appId", appId);
                map.put("source", 1);
                map.put("advChannel", getAdvChannel());
                map.put("advSubChannel", getSubChannel(context));
                map.put("userId", uid);
                map.put("gameOrderId", orderId);
                map.put("gameZoneId", serverId);
                map.put("roleId", roleId);
                map.put("level", rank);
                map.put("productId", productId);
                mergeMap(context, urlStrb.toString(), map);
            }
        }
    }

    /**
     * 设置自定义渠道号
     *
     * @param customize
     */
    public static void setCustomizeChannel(String customize) {
        // Takes effect for reports built after this call, because each report reads getAdvChannel
        // when its map is filled.
        UploadServer.customizeChannel = customize;
    }
}
