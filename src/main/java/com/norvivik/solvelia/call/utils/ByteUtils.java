package com.norvivik.solvelia.call.utils;

import android.util.Log;

/**
 * Little-endian byte packing for the H.264 encoder's packet header.
 */
public class ByteUtils {

    public static byte[] longToEightByteL(long value) {
        byte[] b = new byte[8];
        for (int i = 0; i < 8; i++) {
            b[i] = (byte) (value >> (8 * i));
        }
        return b;
    }

    public static byte[] intToFourByteL(int value) {
        byte[] b = new byte[4];
        for (int i = 0; i < 4; i++) {
            b[i] = (byte) (value >> (8 * i));
        }
        return b;
    }

    public static byte[] concat(byte[] first, byte[] second) {
        byte[] result = new byte[first.length + second.length];
        System.arraycopy(first, 0, result, 0, first.length);
        System.arraycopy(second, 0, result, first.length, second.length);
        return result;
    }

    /**
     * Logs the bytes as hex after the message.
     */
    public static void log(String tag, String msg, byte[] data) {
        StringBuilder sb = new StringBuilder(msg);
        if (data != null) {
            for (byte b : data) {
                sb.append(String.format("%02X ", b));
            }
        }
        Log.d(tag, sb.toString());
    }
}
