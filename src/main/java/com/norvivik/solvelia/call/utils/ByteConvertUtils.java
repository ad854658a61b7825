package com.norvivik.solvelia.call.utils;

/**
 * Reads the little-endian integers of the duty-centre socket protocol (2-byte sign, 4-byte type
 * and length): E0 0A gives 2784.
 */
public class ByteConvertUtils {

    public static int byte2Int(byte[] b) {
        int value = 0;
        for (int i = 0; i < b.length && i < 4; i++) {
            value |= (b[i] & 0xFF) << (8 * i);
        }
        return value;
    }
}
