/*
 * Collects conversion-tracking fields for an app event and serializes them as a JSON string with
 * an MD5 signature. Callers fill fields through setters, then call getTrackData, which reads each
 * value through getters and adds the sign that signParams computes at that moment. Signing filters
 * eleven of the values with StringFilter, joins them in key order, appends appKey and hashes the
 * result with CryptogramUtil.encryptMD5. The sign is rebuilt on every getSign or getTrackData
 * call, so setting a field later needs no extra step.
 */
package com.dorrivan.integrate.bean;

import com.dorrivan.integrate.util.CryptogramUtil;

import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class SubmitAdBean {
    private String gameId;
    private String packageName;
    private String convType="MOBILEAPP_COST";   //转化类型
    private String appType ="android";
    private String appKey;
    private String device1;
    private String device2;
    private String device3;
    private String oaid;
    private String osVersion;
    private String resolution;
    private String manufacturer;
    private String deviceType;
    private String carrier;
    private String networkType;
    private String ip;
    private String time;
    private String rmb;
    /**
     * Defaults to "RMB", and is both sent and signed under currency_type.
     */
    private String currencyType = "RMB";
    private String orderNumber;
    /**
     * Sent as ver in the JSON but not among the signed values.
     */
    private String ver="3";
    private String sign;

    // Strips special characters and spaces before the value is signed; an unset value signs as ""
    private String StringFilter(String str) {
        // Any single character in this class is removed, ASCII and full-width punctuation alike,
        // while letters, digits, underscores, hyphens, dots and colons survive. For example "a
        // b!c" loses "!" here and the space below, giving "abc".
        String regEx = "[`~!@#$^&*+|''<>/?~！@#￥%……&*（）——+|【】‘；”“’。，、？]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str == null ? "" : str);
        return m.replaceAll("").replace(" ","");
    }

    /**
     * Signs these eleven fields, an unset one as "", as getTrackData sends it. oaid, ip, osVersion
     * and the other device-detail fields go out unsigned.
     */
    private String signParams(){
        // TreeMap iterates keys in ascending string order, so values are joined as app_name,
        // app_type, conv_type, currency_type, device1, device2, device3, game_id, order_number,
        // rmb, time, whatever the put order below.
        TreeMap<String,String> treeMap = new TreeMap<>();
        treeMap.put("game_id", gameId);
        treeMap.put("app_name", packageName);
        treeMap.put("conv_type", convType);
        treeMap.put("app_type", appType);
        treeMap.put("device1", device1);
        treeMap.put("device2", device2);
        treeMap.put("device3", device3);
        treeMap.put("time", time);
        treeMap.put("rmb", rmb);
        treeMap.put("currency_type",currencyType);
        treeMap.put("order_number",orderNumber);
        StringBuilder paramString= new StringBuilder();
        // Only values are concatenated, with no keys or separators. With just gameId "12" and
        // appKey "k" set, the defaults give "android" + "MOBILEAPP_COST" + "RMB" + "12" + "k",
        // that is "androidMOBILEAPP_COSTRMB12k".
        for(String key : treeMap.keySet()) {
             paramString.append(StringFilter(treeMap.get(key)));
        }
        // The key goes after the filtered values and is not itself passed through StringFilter.
        paramString.append(appKey);
        return CryptogramUtil.encryptMD5(paramString.toString());
    }

    public String getAppKey() {
        return appKey == null ? "" : appKey;
    }

    public String getAppType() {
        return appType;
    }

    public String getCarrier() {
        return carrier == null ? "" : carrier;
    }

    public String getConvType() {
        return convType;
    }

    public String getCurrencyType() {
        return currencyType == null ? "" : currencyType;
    }

    public String getDevice1() {
        return device1 == null ? "" : device1;
    }

    public String getDevice2() {
        return device2 == null ? "" : device2;
    }

    public String getDevice3() {
        return device3 == null ? "" : device3;
    }

    public String getDeviceType() {
        return deviceType == null ? "" : deviceType;
    }

    public String getGameId() {
        return gameId == null ? "" : gameId;
    }

    public String getIp() {
        return ip == null ? "" : ip;
    }

    public String getManufacturer() {
        return manufacturer == null ? "" : manufacturer;
    }

    public String getNetworkType() {
        return networkType == null ? "" : networkType;
    }

    public String getOaid() {
        return oaid == null ? "" : oaid;
    }

    public String getOrderNumber() {
        return orderNumber == null ? "" : orderNumber;
    }

    public String getOsVersion() {
        return osVersion == null ? "" : osVersion;
    }

    public String getPackageName() {
        return packageName == null ? "" : packageName;
    }

    public String getResolution() {
        return resolution == null ? "" : resolution;
    }

    public String getRmb() {
        return rmb == null ? "" : rmb;
    }

    /**
     * Recomputes the signature from the current fields on every call; no result is stored.
     */
    public String getSign() {
        return signParams();
    }

    public String getTime() {
        return time == null ? "" : time;
    }

    /**
     * Unset fields are sent as "" through the getters, and signed as "" too.
     */
    public String getTrackData() {
        JSONObject jsonObject = new JSONObject();
        // On a JSONException the object keeps the keys put before the failure, and that partial
        // JSON is still returned.
        try {
            jsonObject.put("game_id", getGameId());
            jsonObject.put("app_name", getPackageName());
            // conv_type, app_type and ver come from getters with no null check. org.json's put
            // drops a key whose value is null, while signParams still signs a null conv_type or
            // app_type as "".
            jsonObject.put("conv_type", getConvType());
            jsonObject.put("app_type", getAppType());
            jsonObject.put("device1", getDevice1());
            jsonObject.put("device2", getDevice2());
            jsonObject.put("device3", getDevice3());
            jsonObject.put("oaid", getOaid());
            jsonObject.put("os_version", getOsVersion());
            jsonObject.put("resolution", getResolution());
            jsonObject.put("manufacturer", getManufacturer());
            jsonObject.put("device_type", getDeviceType());
            jsonObject.put("carrier", getCarrier());
            jsonObject.put("network_type", getNetworkType());
            jsonObject.put("ip", getIp());
            jsonObject.put("time", getTime());
            jsonObject.put("rmb", getRmb());
            jsonObject.put("currency_type",getCurrencyType());
            jsonObject.put("order_number",getOrderNumber());
            jsonObject.put("ver", getVer());
            jsonObject.put("sign", getSign());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject.toString();
    }

    public String getVer() {
        return ver;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setAppType(String appType) {
        this.appType = appType;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public void setConvType(String convType) {
        this.convType = convType;
    }

    public void setCurrencyType(String currencyType) {
        this.currencyType = currencyType;
    }

    public void setDevice1(String device1) {
        this.device1 = device1;
    }

    public void setDevice2(String device2) {
        this.device2 = device2;
    }

    public void setDevice3(String device3) {
        this.device3 = device3;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public void setRmb(String rmb) {
        this.rmb = rmb;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }
}
