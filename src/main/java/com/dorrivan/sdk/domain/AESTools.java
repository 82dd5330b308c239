package com.dorrivan.sdk.domain;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the CDN host list: Base64 text of AES/ECB/PKCS5Padding data under this SDK's key.
 */
class AESTools {
    private static final byte[] KEY = "dYb7CdnL1st0K3y9".getBytes(StandardCharsets.US_ASCII);

    /**
     * Returns the plain text, or "" when the data is not Base64 or does not decrypt.
     */
    static String decrypt(String data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY, "AES"));
            byte[] plain = cipher.doFinal(Base64.decode(data.trim(), Base64.DEFAULT));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
