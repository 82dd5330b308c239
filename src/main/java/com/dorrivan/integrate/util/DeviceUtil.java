/*
 * Gathers device and app facts for the SDK: identifiers, package meta-data, version, carrier,
 * network type, screen size and proxy state. The device id is cached in a static field.
 * getDeviceId fills it from the telephony device id, below Android 10 and with READ_PHONE_STATE,
 * or else through the MdidSdkHelper callback, which tries OAID, AAID and VAID and finally the
 * Android ID. Values written by setMetaData are kept in a static bundle that getMetaData checks
 * before the manifest. Several lookups catch exceptions and return a default such as "", -1, 0 or
 * "metaDataNotFound".
 */
package com.dorrivan.integrate.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Keep;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;
import com.bun.supplier.IdSupplier;

public class DeviceUtil {
    /**
     * Cached device id. While it is null or empty, getDeviceId queries again; setDiviceId or the
     * identifier callback can fill it at any time.
     */
    private static String diviceId;
    /**
     * Set only when the identifier supplier returns a non-empty OAID, AAID or VAID; it stays ""
     * when the Android ID fallback is used.
     */
    private static String oaid = "";
    /**
     * Changed only through setIp.
     */
    private static String ip = "";
    /** What setMetaData set: the package manager hands out a new copy of the meta-data each call. */
    private static final Bundle keptMetaData = new Bundle();


    /**
     * Below Android 10: uses the telephony device id when the permission is granted and the id is
     * non-empty, and otherwise falls back to getOAID.
     */
    private static void checkPhoneState(final Context context) {
        Log.i(ConstantUtil.TAG, "checkPhoneState");
        boolean hasPermission = PermissionUtils
                .checkPermission(context, Manifest.permission.READ_PHONE_STATE);
        if (hasPermission) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String did = telephonyManager.getDeviceId();
            if (TextUtils.isEmpty(did)) {
                getOAID(context);
            } else {
                diviceId = did;
            }
        } else {
            getOAID(context);
        }
    }

    /**
     * 将指定的dip值转换为pixel的值
     *
     * @param dipValue dip值
     * @return pixel值
     */
    public static int dip2px(int dipValue) {
        // Example: with density 2.75, 10 dip gives 27.5 + 0.5 = 28.0, which is cast to 28. The 0.5
        // rounds to the nearest value instead of truncating, and the system display metrics mean
        // no Context is needed.
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }


    /**
     * 获取渠道号
     */
    public static String getAdvChannel(Context context) {

        String advChannel = "";
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A missing meta-data bundle or key throws NullPointerException, which is caught below
            // and leaves "".
            advChannel = ai.metaData.get("advChannel").toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return advChannel;
    }


    /**
     * 获取设备独一无二的设备号
     */
    public static String getAndroidId(Context context) {

        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 获取应用的名称
     */
    public static String getAppName(Context context) {

        String appName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            // Reads the launcher label from the application info, and returns "" if the package
            // lookup fails.
            appName = packageInfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appName;
    }

    /**
     * 获取运营商
     */
    public static String getCarrier(Context context) {

        TelephonyManager telephonyManager;
        telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String imsi = null;
        try {
            imsi = telephonyManager.getSubscriberId();
        } catch (SecurityException e) {
            // Without READ_PHONE_STATE, and on Android 10 and newer, the IMSI cannot be read.
        }
        if (imsi == null) {
            return "";
        }
        // Matches the IMSI's leading digits: 46000 and 46002 share one carrier name, while 46001
        // and 46003 each map to another. Any other prefix returns "".
        if (imsi.startsWith("46000") || imsi.startsWith("46002")) {
            return "中国移动";
        } else if (imsi.startsWith("46001")) {
            return "中国联通";
        } else if (imsi.startsWith("46003")) {
            return "中国电信";
        }
        return "";
    }


    /**
     * 获取渠道号
     */
    public static int getChannelID(Context context) {

        int channelID = -1;
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // getInt returns 0 when the key is missing or is not an int. The value -1 comes back
            // only when the lookup itself throws, for example when the meta-data bundle is
            // missing.
            channelID = ai.metaData.getInt("channelID");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return channelID;
    }

    /**
     * 获取设备号，如果不能获取就采用其他的固定的号码
     */
    public static String getDeviceId(Context context) {
        // The cached id wins, so an earlier lookup or setDiviceId skips the whole query.
        if (!TextUtils.isEmpty(diviceId)) {
            return diviceId;
        }
        // Android 10 and newer skip the telephony id and go straight to the identifier library.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //10以及10以上
            getOAID(context);

        } else {
            //10一下
            checkPhoneState(context);

        }
        // Returns whatever diviceId holds now. If the identifier callback has not run yet this may
        // still be null, and a later call returns the cached value once the callback has stored
        // it.
        return diviceId;
    }

    /**
     * 获取屏幕分辨率信息
     */
    public static String getDisplayInformation(Activity activity) {

        Point size = new Point();
        // Point.toString gives text like "Point(1080, 1920)", the default display's size in
        // pixels.
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size.toString();
    }

    /**
     * 获取唯一设备id
     */

    private static String getId(Context context, IdSupplier supplier) {
        // Tries OAID, then AAID, then VAID, taking the first non-empty one and storing it as oaid.
        // If all three are empty it returns the Android ID and leaves oaid unchanged.
        String id;
        id = supplier.getOAID();
        if (TextUtils.isEmpty(id)) {
            id = supplier.getAAID();
        }
        if (TextUtils.isEmpty(id)) {
            id = supplier.getVAID();
        }
        if (TextUtils.isEmpty(id)) {
            id = getAndroidId(context);
        } else {
            DeviceUtil.oaid = id;
        }

        Log.i(ConstantUtil.TAG, "mid=" + id);
        return id;

    }

    /**
     * Returns "" until setIp is called.
     */
    public static String getIp() {
        return ip;
    }


    /**
     * 获取当前设备的mac地址
     *
     * @param context 上下文
     * @return 设备的mac地址
     */
    public static String getLocalMacAddress(Context context) {

        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        return wm.getConnectionInfo().getMacAddress();
    }

    /**
     * 获取meta数据
     */
    public static String getMetaData(Context context, String metaNameStr) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Values stored by setMetaData take priority, and manifest meta-data is read only when
            // the key is not kept, so kept keys work even without a manifest bundle. The package
            // lookup above must still succeed first.
            Object value = keptMetaData.containsKey(metaNameStr) ? keptMetaData.get(metaNameStr) : ai.metaData.get(metaNameStr);
            // A key found nowhere gives null here, and the resulting exception ends in the
            // "metaDataNotFound" return.
            return value.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "metaDataNotFound";
    }

    /**
     * 获取网络连接状态
     */
    public static String getNetworkType(Context context) {

        ConnectivityManager connect = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns "Other" when there is no connectivity service or no available active network.
        if (connect == null) {
            return "Other";
        }
        NetworkInfo activeNetInfo = connect.getActiveNetworkInfo();
        if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
            return "Other";
        }
        NetworkInfo wifiNetInfo = connect
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Wi-Fi wins over mobile when both report connected or connecting.
        if (wifiNetInfo != null) {
            NetworkInfo.State wifiState = wifiNetInfo.getState();
            if (wifiState != null
                    && (NetworkInfo.State.CONNECTED == wifiState || NetworkInfo.State.CONNECTING == wifiState)) {
                return "WIFI";
            }
        }

        NetworkInfo mobileNetInfo = connect
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetInfo != null) {
            NetworkInfo.State mobileState = mobileNetInfo.getState();
            String info = mobileNetInfo.getSubtypeName();
            if (mobileState != null
                    && (NetworkInfo.State.CONNECTED == mobileState || NetworkInfo.State.CONNECTING == mobileState)) {
                // Switches on the active network's subtype. Every branch, including the default,
                // returns "RGPS", so any connected mobile network gives the same result.
                switch (activeNetInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_GPRS: // 联通2g
                    case TelephonyManager.NETWORK_TYPE_CDMA: // 电信2g
                    case TelephonyManager.NETWORK_TYPE_EDGE: // 移动2g
                    case TelephonyManager.NETWORK_TYPE_1xRTT:
                    case TelephonyManager.NETWORK_TYPE_IDEN:
                        return "RGPS";

                    case TelephonyManager.NETWORK_TYPE_EVDO_0: // 电信3g
                    case TelephonyManager.NETWORK_TYPE_EVDO_A:
                    case TelephonyManager.NETWORK_TYPE_HSDPA:
                    case TelephonyManager.NETWORK_TYPE_HSPA:
                    case TelephonyManager.NETWORK_TYPE_HSUPA:
                    case TelephonyManager.NETWORK_TYPE_UMTS:
                    case TelephonyManager.NETWORK_TYPE_EVDO_B:
                    case TelephonyManager.NETWORK_TYPE_EHRPD:
                    case TelephonyManager.NETWORK_TYPE_HSPAP:
                        return "RGPS";

                    case TelephonyManager.NETWORK_TYPE_LTE:
                        return "RGPS";
                    default:
                        if (info.equalsIgnoreCase("TD-SCDMA")
                                || info.equalsIgnoreCase("WCDMA")
                                || info.equalsIgnoreCase("CDMA2000")) {
                            return "RGPS";
                        } else {
                            return "RGPS";
                        }
                }
            }
        }
        // Reached when some network is active but neither Wi-Fi nor mobile is connected or
        // connecting.
        return "Other";
    }


    private static void getOAID(final Context context) {
        // The listener writes diviceId when the library reports back, using getId when ids are
        // supported and the Android ID otherwise. This may happen after InitSdk has returned.
        int errCode = MdidSdkHelper.InitSdk(context, true, new IIdentifierListener() {
            @Override
            @Keep
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                LogUtil.d("MdidSdkHelper is support=" + String.valueOf(isSupport));
                if (isSupport) {
                    diviceId = getId(context, supplier);
                } else {
                    diviceId = getAndroidId(context);
                }
                LogUtil.i("deviceId=" + diviceId);
            }

        });

        // Only code 1008615 sets diviceId directly to the Android ID. The other listed codes only
        // log, and any other code leaves the result to the callback.
        if (errCode == 1008612) {

            LogUtil.e("不支持的设备");

        } else if (errCode == 1008613) {

            LogUtil.e("加载配置文件出错");

        } else if (errCode == 1008611) {

            LogUtil.e("不支持的设备厂商");

        } else if (errCode == 1008614) {

            LogUtil.e("获取接口是异步");

        } else if (errCode == 1008615) {

            LogUtil.e("反射调用出错");
            diviceId = getAndroidId(context);
            Log.i(ConstantUtil.TAG, "deviceId=" + diviceId);
        }
    }

    /**
     *   获取  mid=
     */
    public static String getOaid() {
        // Returns "" until getId finds an id from the supplier.
        return oaid;
    }

    /**
     * 获取版本号
     */
    public static String getVersion(Context context) {

        String version = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            version = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return version;
    }

    /**
     * 获取版本号(内部识别号)
     */
    public static int getVersionCode(Context context) {

        int versionCode = 0;
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Returns 0 when the package lookup fails.
            versionCode = pi.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return versionCode;
    }

    public static boolean isNullOrEmpty(String value) {
        // A whitespace-only string counts as non-empty.
        return value == null || value.equals("");
    }

    public static boolean isWifiProxy(Context context) {
        // From Android 4.0 on, the proxy comes from the http.proxyHost and http.proxyPort system
        // properties; older versions ask android.net.Proxy.
        final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        String proxyAddress;
        int proxyPort;
        if (IS_ICS_OR_LATER) {
            proxyAddress = System.getProperty("http.proxyHost");
            String portStr = System.getProperty("http.proxyPort");
            // A missing port becomes -1, while a non-numeric one makes parseInt throw
            // NumberFormatException out of this method.
            proxyPort = Integer.parseInt((portStr != null ? portStr : "-1"));
        } else {
            proxyAddress = Proxy.getHost(context);
            proxyPort = Proxy.getPort(context);
        }
        // Returns true only when a host is set and the port is not -1; for example, an empty host
        // with port 8080 still gives false.
        return (!TextUtils.isEmpty(proxyAddress)) && (proxyPort != -1);
    }

    public static void setDiviceId(String diviceId) {
        // Overrides the cache, so later getDeviceId calls return this value without querying.
        DeviceUtil.diviceId = diviceId;
    }

    public static void setIp(String ip) {
        DeviceUtil.ip = ip;
    }


    /**
     * 设置设备meta属性
     */
    public static void setMetaData(String metaDataKey, String metaDataValue, Context context) {
        try {
            ApplicationInfo ai =
                    context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            ai.metaData.putString(metaDataKey, metaDataValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs even when the package lookup above fails. getMetaData checks this bundle first, so
        // the value holds for later lookups in this process.
        keptMetaData.putString(metaDataKey, metaDataValue);
    }
}
