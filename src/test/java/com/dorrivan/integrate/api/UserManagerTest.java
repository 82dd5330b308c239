package com.dorrivan.integrate.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.dorrivan.integrate.helper.UploadServer;
import com.dorrivan.integrate.sdk.MainActivity;
import com.dorrivan.start.SdkTestBase;

import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The signs on what the SDK sends its server, checked on what the server received. */
public class UserManagerTest extends SdkTestBase {
    private static final String APP_ID = "1001";
    private static final String LOG_KEY = "dybtestkey";
    private static final String LOG_SECRET = "dybtestsecret";
    private static final String ADV_CHANNEL = "900001";

    @Test
    public void linkStringJoinsSortedPairsWithoutATrailingAmpersand() throws Exception {
        // Starting the game first loads the config that UserManager reads when its class loads.
        phone.start(MainActivity.class); // UserManager reads the SDK's config when it loads
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("userId", "u1");
        params.put("appKey", "k");
        params.put("Zone", 7);
        params.put("name", "a b&c");
        // "Zone" comes before "appKey" because uppercase letters sort before lowercase. Values are
        // joined raw ("a b&c" is not encoded), 7 prints as "7", and no & follows the last pair.
        assertEquals("Zone=7&appKey=k&name=a b&c&userId=u1", UserManager.createLinkString(params));
        // An empty map joins to an empty string.
        assertEquals("", UserManager.createLinkString(new HashMap<String, Object>()));
    }

    @Test
    public void initLoginOrderAndRoleReportCarryTheirSigns() throws Exception {
        loggedIn("tester01");
        phone.tap("支付");
        phone.tap("支付");
        // The login, the pay taps and the role creation produce exactly one init, login, order and
        // role report request each.
        phone.tap("创建角色");

        Map<String, String> init = only("/api/submitInit");
        // The init sign is md5(appId + source + advChannel + exInfo + key).
        assertEquals(md5(APP_ID + init.get("source") + init.get("advChannel") + init.get("exInfo") + LOG_KEY),
                init.get("sign"));
        Map<String, String> login = only("/api/login");
        // The login sign uses the configured channel constant rather than a received field.
        assertEquals(md5(login.get("token") + ADV_CHANNEL + LOG_KEY), login.get("sign"));
        Map<String, String> order = only("/api/order");
        // The order sign joins seven order fields, then the key, then the secret.
        assertEquals(md5(order.get("userId") + order.get("productId") + ADV_CHANNEL + order.get("gameZoneId")
                + order.get("roleId") + order.get("gameOrderId") + order.get("money") + LOG_KEY + LOG_SECRET),
                order.get("sign"));
        Map<String, String> role = only("/api/reportRoleInfo");
        assertNotNull(order.get("userId"));
        assertEquals(order.get("userId"), role.get("userId"));
        // Creating a role is reported with submitType "2", which is also part of its sign.
        assertEquals("2", role.get("submitType"));
        assertEquals(md5(role.get("userId") + role.get("advChannel") + role.get("roleId") + role.get("roleBalance")
                + role.get("level") + role.get("vipLevel") + role.get("thirdGameZoneId") + role.get("submitType")
                + LOG_SECRET), role.get("sign"));
    }

    @Test
    public void formValuesArriveWholeAndSigned() throws Exception {
        phone.start(MainActivity.class);
        // A value with &, =, a space, % and + would break an unencoded form body; it must arrive
        // unchanged, and the sign uses the raw value.
        String roleId = "勇士&骑士=1 100%+";
        UploadServer.queryVipInfo(roleId);
        phone.settle();
        Map<String, String> vip = only("/api/selectRoleVipStatus");
        assertEquals(roleId, vip.get("roleId"));
        assertEquals(md5(ADV_CHANNEL + LOG_KEY + roleId + LOG_SECRET), vip.get("sign"));
    }

    private static Map<String, String> only(String path) {
        assertEquals(path, 1, received(path).size());
        return received(path).get(0);
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
