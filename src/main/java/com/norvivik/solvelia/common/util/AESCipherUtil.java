package com.norvivik.solvelia.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.norvivik.solvelia.skeleton.Skeleton;

import java.nio.charset.Charset;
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
    private static final String KEY_PREFS = "com.norvivik.solvelia.common.AESCipherUtil";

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

    /**
     * A random key made on first use and kept in the app's private preferences, so each install
     * has its own and nothing in the app itself gives it away.
     */
    private static synchronized SecretKeySpec key() throws Exception {
        SharedPreferences prefs = Skeleton.app().getSharedPreferences(KEY_PREFS, Context.MODE_PRIVATE);
        String saved = prefs.getString(KEY_PREFS, null);
        if (saved == null) {
            byte[] raw = new byte[16];
            new SecureRandom().nextBytes(raw);
            saved = Base64.encodeToString(raw, Base64.NO_WRAP);
            prefs.edit().putString(KEY_PREFS, saved).commit();
        }
        return new SecretKeySpec(Base64.decode(saved, Base64.NO_WRAP), "AES");
    }

    private AESCipherUtil() {
    }
}
