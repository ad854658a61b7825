package com.norvivik.solvelia.i.util;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import timber.log.Timber;

/**
 * 文件 SHA1 校验
 */
public class FileHashCheckUtils {

    /** 文件的 SHA1（小写十六进制）；读取失败时返回 null */
    public static String fileToSHA1(String filePath) {
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                digest.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Timber.w(e, "fileToSHA1 failed: " + filePath);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
