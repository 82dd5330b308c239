/*
 * Offers a per-character XOR transform and an MD5 hex digest; encryptMD5 just forwards to md5,
 * which logs both its input and its output.
 */
package com.dorrivan.integrate.util;

import java.security.MessageDigest;

public class CryptogramUtil {

    /**
     * MD5 转换, 将字符串中每个字符都 执行 ^ 异或操作
     *
     * @param str 需要转换的字符串
     * @return 转换好的密文
     */
    public static String convertMD5(String str) {
        char[] c = str.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // XOR with the same character is its own inverse, so calling convertMD5 twice gives
            // back the input.
            c[i] = (char) (c[i] ^ 't');
        }
        return new String(c);
    }

    public static String encryptMD5(String param) {
        return md5(param);
    }

    /**
     * md5
     */
    public static String md5(String param) {

        LogUtil.i("md5: " + param);

        StringBuilder builder = new StringBuilder();

        try {

            byte[] src = param.getBytes("UTF8");

            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(src);

            byte[] b1 = md.digest();

            for (int i = 0; i < b1.length; i++) {
                // Masking turns a signed byte such as -1 into the range 0 to 255 (here 255) before
                // it is formatted.
                int v = b1[i] & 0xFF;
                // Pads values below 16 so that each byte takes two hex digits, e.g. 10 becomes
                // "0a", giving 32 lowercase characters in all.
                if (v < 16) {
                    builder.append('0');
                }
                builder.append(Long.toString(v, 16));
            }

        } catch (Exception e) {
        }

        LogUtil.i("md5 result: " + builder.toString());

        return builder.toString();
    }


}
