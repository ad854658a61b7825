package com.norvivik.solvelia.ext.alipay.util;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import timber.log.Timber;

/**
 * Signs an Alipay order string. A key that cannot sign gives an empty sign, which Alipay refuses.
 */
public class SignUtils {

    private static final String CHARSET = "UTF-8";

    /**
     * RSA: SHA1withRSA with the merchant's PKCS#8 private key (Base64), the sign in Base64.
     */
    public static String sign(String content, String privateKey) {
        try {
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT));
            PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(key);
            signature.update(content.getBytes(CHARSET));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            Timber.e(e, "RSA sign failed");
            return "";
        }
    }

    /**
     * MD5: the lower-case hex MD5 of the content followed by the merchant's key.
     */
    public static String signMd5(String content, String key) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((content + key).getBytes(CHARSET));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Timber.e(e, "MD5 sign failed");
            return "";
        }
    }
}
