/*
 * Returns an identifier kept in a file named uuid under a "game" directory resolved by IoUtils. An
 * existing file is read whole as the ID; otherwise a random UUID is generated, written there and
 * returned. On an IOException a fresh random UUID is returned without being stored, so that value
 * can differ between calls.
 */
package com.norvivik.solvelia.game.util;

import android.content.Context;

import com.norvivik.solvelia.common.util.IoUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class DeviceUtils {
    private static final String UUID_FILENAME = "/uuid";
    private static final String FILEPATH = "game";

    public static String getDeviceId(Context context) {
        File filesDir = IoUtils.fromPublicPath(context, FILEPATH);
        IoUtils.ensureDirsExist(filesDir);
        String deviceId = null;
        try {
            File file = new File(filesDir.getAbsolutePath() + UUID_FILENAME);
            if (file.exists()) {
                RandomAccessFile raf = new RandomAccessFile(file, "r");
                byte[] buf = new byte[(int) raf.length()];
                raf.readFully(buf);
                raf.close();
                // The bytes are decoded with the platform default charset, the same one getBytes()
                // uses when the ID is written below.
                deviceId = new String(buf);
            } else {
                FileOutputStream out = new FileOutputStream(file);
                deviceId = UUID.randomUUID().toString();
                out.write(deviceId.getBytes());
                out.close();
            }
        } catch (IOException e) {
            deviceId = UUID.randomUUID().toString();
        }
        return deviceId;
    }
}
