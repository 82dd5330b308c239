/*
 * Tests the domain choice of DomainOptimizeLib against the test server. A default URL that passes
 * its check is returned as it is; otherwise the CDN list is fetched and the first host that passes
 * is used, and a failed or unusable CDN reply yields null. Each result lands in chosen through the
 * callback once settle has run. The CDN address comes from the DYB_CDN_URL meta-data, which
 * chooseWithCdn swaps in and then restores. The CDN body is AES-encrypted with the key read from
 * AESTools and then Base64-encoded.
 */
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

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Domain choice: the default URL when it answers its check, else the first CDN host that does. */
public class DomainOptimizeLibTest extends SdkTestBase {
    /**
     * Every callback result in call order, null included.
     */
    private final List<String> chosen = new ArrayList<>();

    private String base() {
        return "http://127.0.0.1:" + phone.port;
    }

    private void choose(Activity activity) throws Exception {
        // TYPE_RH selects which host list in the CDN reply is read.
        new DomainOptimizeLib(base() + "/sdk/", DomainOptimizeLib.TYPE_RH).request(activity, chosen::add);
        phone.settle();
    }

    @Test
    public void defaultUrlThatAnswersIsChosen() throws Exception {
        Activity activity = phone.start(MainActivity.class);
        // Clears the requests made by the activity's own start, so only this choice's requests are
        // counted.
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
        // Two checks at init: the failing default, then the CDN host.
        assertEquals(2, received("/check.html").size());
        // The CDN host becomes the URL the SDK uses, and init still completes.
        assertEquals(base() + "/alt/integration/", HttpUrl.getInstance().getUrl());
        assertTrue(Phone.toasts().contains("DYBSDK 初始化成功！"));
    }

    @Test
    public void unreachableCdnGivesNull() throws Exception {
        Activity activity = phone.start(MainActivity.class);
        serverSetting("checkFail", "true");
        // Nothing is expected to listen on loopback port 1, so the CDN list cannot be fetched.
        chooseWithCdn(activity, "http://127.0.0.1:1/md5.txt");
        assertEquals(1, chosen.size());
        assertNull(chosen.get(0));
    }

    @Test
    public void cdnTextWithoutThisTypesHostListGivesNull() throws Exception {
        Activity activity = phone.start(MainActivity.class);
        serverSetting("checkFail", "true");
        // Encrypting with the class's own key lets the library decrypt the body, so only the JSON
        // inside can fail.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE,
                new SecretKeySpec(ReflectionHelpers.<byte[]>getStaticField(AESTools.class, "KEY"), "AES"));
        // A one-slot array, so the handler lambda can read the body that the loop sets.
        byte[][] body = new byte[1][];
        HttpServer cdn = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        cdn.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body[0].length);
            exchange.getResponseBody().write(body[0]);
            exchange.close();
        });
        cdn.start();
        try {
            // not JSON, then JSON without the RH type's "a" list
            for (String text : new String[] {"not json", "{\"b\":[]}"}) {
                body[0] = Base64.getEncoder().encode(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
                chooseWithCdn(activity, "http://127.0.0.1:" + cdn.getAddress().getPort() + "/md5.txt");
            }
        } finally {
            cdn.stop(0);
        }
        // Both bodies give null: the first is not JSON, and the second lacks the a list.
        assertEquals(Arrays.asList(null, null), chosen);
    }

    /** Chooses while the DYB_CDN_URL meta-data names cdn. */
    private void chooseWithCdn(Activity activity, String cdn) throws Exception {
        Bundle metaData = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData;
        // Saved and put back in finally, so later tests see the original CDN URL.
        String before = metaData.getString("DYB_CDN_URL");
        metaData.putString("DYB_CDN_URL", cdn);
        try {
            choose(activity);
        } finally {
            metaData.putString("DYB_CDN_URL", before);
        }
    }
}
