package com.dorrivan.sdk.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;

import com.dorrivan.integrate.network.HttpUrl;
import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.standin.SdkServerStandIn;
import com.dorrivan.start.Phone;
import com.dorrivan.start.SdkTestBase;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** Domain choice: the default URL when it answers its check, else the first CDN host that does. */
public class DomainOptimizeLibTest extends SdkTestBase {
    private final List<String> chosen = new ArrayList<>();

    private String base() {
        return "http://127.0.0.1:" + phone.port;
    }

    private void choose(Activity activity) throws Exception {
        new DomainOptimizeLib(base() + "/sdk/", DomainOptimizeLib.TYPE_RH).request(activity, chosen::add);
        phone.settle();
    }

    @Test
    public void defaultUrlThatAnswersIsChosen() throws Exception {
        Activity activity = phone.start(MainActivity.class);
        SdkServerStandIn.received.clear();
        choose(activity);
        assertEquals("[" + base() + "/sdk/]", chosen.toString());
        assertEquals(1, received("/check.html").size());
        assertEquals(0, received("/cdn/md5.txt").size());
    }

    @Test
    public void failingDefaultFallsBackToTheCdnListAtInit() throws Exception {
        serverSetting("checkFail", "true");
        phone.start(MainActivity.class);
        assertEquals(1, received("/cdn/md5.txt").size());
        assertEquals(2, received("/check.html").size());
        assertEquals(base() + "/alt/integration/", HttpUrl.getInstance().getUrl());
        assertTrue(Phone.toasts().contains("DYBSDK 初始化成功！"));
    }

    @Test
    public void unreachableCdnGivesNull() throws Exception {
        Activity activity = phone.start(MainActivity.class);
        serverSetting("checkFail", "true");
        Bundle metaData = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        String cdn = metaData.getString("DYB_CDN_URL");
        metaData.putString("DYB_CDN_URL", "http://127.0.0.1:1/md5.txt");
        try {
            choose(activity);
        } finally {
            metaData.putString("DYB_CDN_URL", cdn);
        }
        assertEquals(1, chosen.size());
        assertNull(chosen.get(0));
    }
}
