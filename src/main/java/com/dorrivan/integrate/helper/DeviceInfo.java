/*
 * Gathers the device model, an OS label and three device identifiers once, when it is constructed,
 * and hands them out through read-only getters; the values are not refreshed afterwards.
 */
package com.dorrivan.integrate.helper;

import android.content.Context;
import android.os.Build;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.util.DeviceUtil;

public class DeviceInfo {
    private String androidId;
    private String deviceNo;
    private String localMac;
    private String model;
    private String operatorOs;
    private Context context;

    public DeviceInfo() {
        // Takes its context from the SDKDYB singleton rather than from the caller; otherwise this
        // constructor matches the one that takes a context.
        this.context = SDKDYB.getInstance().getContext();

        model = Build.MODEL;
        // No separator is added, so release 10 yields "android10".
        operatorOs = "android" + Build.VERSION.RELEASE;
        deviceNo = DeviceUtil.getDeviceId(context);
        localMac = DeviceUtil.getLocalMacAddress(context);
        androidId = DeviceUtil.getAndroidId(context);
    }

    public DeviceInfo(Context context) {
        this.context = context;

        model = Build.MODEL;
        operatorOs = "android" + Build.VERSION.RELEASE;
        deviceNo = DeviceUtil.getDeviceId(context);
        localMac = DeviceUtil.getLocalMacAddress(context);
        androidId = DeviceUtil.getAndroidId(context);
    }

    public String getAndroidId() {
        return androidId;
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public String getLocalMac() {
        return localMac;
    }

    public String getModel() {
        return model;
    }

    public String getOperatorOs() {
        return operatorOs;
    }
}
