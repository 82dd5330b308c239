package com.dorrivan.integrate.util;

import android.content.Context;

import com.dorrivan.integrate.ComponentFactory;

public class ChannelUtil {

    /**
     * The sub-channel from the SDK config ("subChannel"), or null when it is not set.
     */
    public static String getChannel(Context context) {
        return ComponentFactory.getInstance().getSDKConfigData(context).getValue("subChannel");
    }
}
