/*
 * Checks SignUtil.getSignData, which builds the anti-addiction request sign, and
 * SignUtil.isIDNumber, which checks the ID field of the real-name form.
 */
package com.dorrivan.integrate.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dorrivan.start.SdkTestBase;

import org.junit.Test;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.TreeMap;

/** The anti-addiction sign and the ID number check of the real-name forms. */
public class SignUtilTest extends SdkTestBase {

    @Test
    public void signIsMd5OfSortedUrlEncodedPairsThenTheKey() throws Exception {
        TreeMap<String, Object> params = new TreeMap<>();
        params.put("userId", "u1");
        params.put("name", "张三 Li");
        params.put("age", 18);
        params.put("idCard", "11010519491231002X");
        // The expected input shows the rule: key-sorted pairs with form-encoded values (a space
        // becomes +, Chinese as UTF-8 percent bytes), joined by &, then the key appended with no
        // separator.
        assertEquals(md5("age=18&idCard=11010519491231002X&name=%E5%BC%A0%E4%B8%89+Li&userId=u1secret"),
                SignUtil.getSignData(params, "secret"));
        // With no params, the sign is the MD5 of the key alone.
        assertEquals(md5("secret"), SignUtil.getSignData(new TreeMap<String, Object>(), "secret"));
    }

    @Test
    public void idNumbersNeedAValidPastDateAndTheCheckDigit() {
        for (String valid : new String[] {"11010519491231002X", "11010519491231002x", "110105199003071239",
                "320102200002291235", "110105491231002"}) {
            assertTrue(valid, SignUtil.isIDNumber(valid));
        }
        for (String invalid : new String[] {
                "110105199003071230", // wrong check digit
                "110105199002301231", // 30 February
                "320102190002291239", // 29 February 1900
                "440304209901011235", // born in 2099
                "110105490230002", // old form, 30 February 1949
                "11010519900307123", "1101051990030712391", "11010519900307123A", "1101051990O3071239", "", null}) {
            assertFalse(String.valueOf(invalid), SignUtil.isIDNumber(invalid));
        }
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
