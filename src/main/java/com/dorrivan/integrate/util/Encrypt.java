/*
 * Converts a string into a reversible encoding of three ASCII-range bytes per UTF-8 byte, and back
 * again. encrypt XORs each byte with 15, splits it with %16 and /16, and shifts both parts by a
 * random key from 0 to 9. It stores twice the key as a third byte, which decrypt reads to undo the
 * shift. The key is random per byte, so the same input gives a different output on each call.
 */
package com.dorrivan.integrate.util;

import java.io.UnsupportedEncodingException;
import java.util.Random;

public class Encrypt {

    /**
     * 解密
     *
     * @return 解密后的原文
     * @填写:String ciphertext(密文)
     */
    public static String decrypt(String ciphertext) {
        String result = "";
        try {
            byte[] buff = ciphertext.getBytes("UTF-8");
            byte temp, forward = 0, rontation = 0;
            int offset = 0;
            // Only whole groups of three bytes are decoded; one or two trailing bytes are ignored.
            byte[] pring = new byte[buff.length / 3];
            for (int i = 0; i < pring.length; i++) {
                temp = buff[0 + offset];
                // Worked example for 'A' (65) with key 3. encrypt gives 65^15=78, low 14 and high
                // 4, so it writes bytes 82, 73 and 71. Here rontation=(71-65)/2=3 and
                // forward=73-65-3-1=4. Then 4*16+(82-65-3)=78, and 78 XOR 15 gives back 65.
                rontation = (byte) ((buff[2 + offset] - 65) / 2);
                forward = (byte) (buff[1 + offset] - 65 - rontation - 1);
                temp = (byte) (forward * 16 + (byte) (temp - 65 - rontation));
                temp = (byte) (temp ^ 15);
                pring[i] = temp;
                offset += 3;
            }
            result = new String(pring, "UTF-8");
            return result;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 加密算法
     *
     * @return 密文
     * @填写:String content(明文)
     */
    public static String encrypt(String content) {
        String result = "";
        Random rand = new Random();
        byte high = 0, low = 0, key = 0;
        try {
            byte buff[] = content.getBytes("UTF-8");
            byte pring[] = new byte[buff.length * 3];
            for (int i = 0, index = 0; i < buff.length; i++) {
                buff[i] = (byte) (buff[i] ^ 15);
                low = (byte) (buff[i] % 16);
                high = (byte) (buff[i] / 16);
                key = (byte) rand.nextInt(10);
                pring[index] = (byte) (65 + low + key);
                pring[index + 1] = (byte) (65 + high + key + 1);
                pring[index + 2] = (byte) (65 + 2 * key);
                index += 3;
            }
            result = new String(pring, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return result;
    }
}
