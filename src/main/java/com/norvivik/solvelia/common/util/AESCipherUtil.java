package com.norvivik.solvelia.common.util;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts text that the app keeps in files and preferences (the saved account, password and
 * location log) with AES, as Base64 of a random IV followed by the cipher text.
 */
public class AESCipherUtil {

    private static final Charset UTF_8 = Charset.forName("UTF-8");
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final int IV_LENGTH = 16;
    private static final String KEY_SEED = "com.norvivik.solvelia.common.AESCipherUtil";

    /** One line of Base64. */
    public static String encrypt(String content) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, key(), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(content.getBytes(UTF_8));
        byte[] out = Arrays.copyOf(iv, IV_LENGTH + encrypted.length);
        System.arraycopy(encrypted, 0, out, IV_LENGTH, encrypted.length);
        return Base64.encodeToString(out, Base64.NO_WRAP);
    }

    /**
     * Decrypts what encrypt gave. Several encrypted lines (as in an appended log) decrypt to their
     * texts joined together.
     */
    public static String decrypt(String content) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (String line : content.split("\n")) {
            if (line.trim().length() == 0) {
                continue;
            }
            byte[] in = Base64.decode(line.trim(), Base64.NO_WRAP);
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, key(), new IvParameterSpec(in, 0, IV_LENGTH));
            sb.append(new String(cipher.doFinal(in, IV_LENGTH, in.length - IV_LENGTH), UTF_8));
        }
        return sb.toString();
    }

    private static SecretKeySpec key() throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(KEY_SEED.getBytes(UTF_8));
        return new SecretKeySpec(Arrays.copyOf(digest, 16), "AES");
    }

    private AESCipherUtil() {
    }
}
