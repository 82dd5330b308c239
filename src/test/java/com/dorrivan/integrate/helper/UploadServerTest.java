package com.dorrivan.integrate.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.dorrivan.integrate.api.SDKDYB;
import com.dorrivan.integrate.bean.CustomerServiceParams;
import com.dorrivan.integrate.manager.DYBCsComponent;
import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.standin.SdkServerStandIn;
import com.dorrivan.start.SdkTestBase;

import org.junit.After;
import org.junit.Test;

/** The reports' channels, the server flags in their answers, and the VIP query after enter-game. */
public class UploadServerTest extends SdkTestBase {

    private void serverSetting(String name) {
        System.setProperty(name, "true");
        SdkServerStandIn.stop();
        SdkServerStandIn.start(phone.port);
    }

    @After
    public void serverAsBefore() {
        System.clearProperty("sdkserver.confine");
        System.clearProperty("sdkserver.vip");
        SdkServerStandIn.stop();
        SdkServerStandIn.start(phone.port);
    }

    @Test
    public void channelAndSubChannelChoice() throws Exception {
        Activity activity = phone.start(MainActivity.class);
        Bundle metaData = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        assertEquals("900001", UploadServer.getAdvChannel());
        assertEquals("9001", UploadServer.getSubChannel(activity));
        try {
            UploadServer.setCustomizeChannel("900777");
            assertEquals("900777", UploadServer.getAdvChannel());
            assertEquals("9001", UploadServer.getSubChannel(activity));
            UploadServer.setCustomizeChannel("900018");
            metaData.putString("com.snowfish.channelid", "sf0042");
            assertEquals("sf0042", UploadServer.getSubChannel(activity));
        } finally {
            UploadServer.setCustomizeChannel("");
            metaData.remove("com.snowfish.channelid");
        }
    }

    @Test
    public void confinedByTheServerCannotLogIn() throws Exception {
        serverSetting("sdkserver.confine");
        phone.start(MainActivity.class);
        assertTrue(SDKDYB.getInstance().isConfined());
        phone.tap("登录");
        assertEquals("您暂时无法登陆", lastToast());
        assertNull(dialogText());
        assertEquals(0, received("/api/login").size());
    }

    @Test
    public void vipRoleAfterEnterGameOpensTheVipPage() throws Exception {
        UploadServer.isVip = false;
        UploadServer.vipUrl = null;
        serverSetting("sdkserver.vip");
        Activity activity = phone.start(MainActivity.class);
        phone.tap("登录");
        phone.type("bupVip1");
        phone.tap("登录");
        phone.tap("继续游戏");
        phone.tap("进入游戏");
        assertEquals("666", received("/api/selectRoleVipStatus").get(0).get("roleId"));
        assertTrue(DYBCsComponent.getInstance().isSvip());
        String page = "http://127.0.0.1:" + phone.port + "/vip.html?roleId=666";
        assertEquals(page, UploadServer.vipUrl);

        CustomerServiceParams params = new CustomerServiceParams();
        params.setPosition(3);
        DYBCsComponent.getInstance().openServicePage(activity, params);
        phone.settle();
        assertTrue(dialogText(), dialogText().contains("[web page " + page + "]"));
    }
}
