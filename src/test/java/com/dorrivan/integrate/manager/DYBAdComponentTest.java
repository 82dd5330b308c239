package com.dorrivan.integrate.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.start.Phone;
import com.dorrivan.start.SdkTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Ads in the base package: no ad component, so the SDK only logs what a channel would show. */
public class DYBAdComponentTest extends SdkTestBase {

    @Test
    public void adButtonsLogTheRequestAndNeverCallBack() throws Exception {
        phone.start(MainActivity.class);
        phone.tap("Banner广告");
        phone.tap("插屏广告");
        phone.tap("视频广告");
        assertTrue(logs("DYB_SDK").contains("请求banner广告成功，待打渠道包~"));
        assertTrue(logs("DYB_SDK").contains("请求插屏广告成功，待打渠道包~"));
        assertTrue(logs("DYB_SDK").contains("请求视频广告成功，待打渠道包~"));
        // The test app toasts from onAdShow / onAdComplete: none of them is called.
        assertEquals(Collections.singletonList("DYBSDK 初始化成功！"), Phone.toasts());
        assertNull(dialogText());
    }

    @Test
    public void initReportsSuccessAtOnce() throws Exception {
        Activity game = phone.start(MainActivity.class);
        final List<String> calls = new ArrayList<>();
        DYBAdComponent.getInstance().init(game, () -> calls.add("onSuccess"));
        assertEquals(Collections.singletonList("onSuccess"), calls);
        assertTrue(logs("DYB_SDK").contains("广告插件初始化调用成功，待打渠道包~"));
    }
}
