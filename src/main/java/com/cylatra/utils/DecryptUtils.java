package com.cylatra.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 解密服务器下发的加密信息（DES）
 */
public class DecryptUtils {

    /**
     * data is Base64 (standard alphabet) of DES/ECB/PKCS5Padding cipher text; the key is the first
     * 8 bytes of key in UTF-8. Returns the plain text as UTF-8. Bad input or a short key throws.
     */
    public static String decrypt(String data, String key) throws Exception {
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes("UTF-8"), 0, 8, "DES");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        byte[] plain = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
        return new String(plain, "UTF-8");
    }

    /**
     * Decodes URL-safe Base64 ('-' and '_', padding optional) to UTF-8 text, so the value can
     * stand in a link's host. Returns null when the text is not Base64.
     */
    public static String getFromBase64(String s) {
        try {
            return new String(Base64.decode(s, Base64.URL_SAFE), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
