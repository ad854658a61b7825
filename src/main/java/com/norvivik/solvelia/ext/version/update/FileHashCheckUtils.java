package com.norvivik.solvelia.ext.version.update;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;

import timber.log.Timber;

/**
 * Hash of a downloaded update, kept with it and checked again before it is installed.
 */
public class FileHashCheckUtils {

    /**
     * The lower-case hex SHA-1 of the file, or null when it cannot be read.
     */
    public static String fileToSHA1(String filePath) {
        InputStream in = null;
        try {
            in = new FileInputStream(filePath);
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                digest.update(buffer, 0, read);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : digest.digest()) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            Timber.e(e, "Fail to hash %s", filePath);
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
