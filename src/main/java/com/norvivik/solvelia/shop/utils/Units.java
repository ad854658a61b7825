/*
 * Formats distances, byte sizes and prices for display. The String and Double distance overloads
 * funnel into the Long one, which holds the unit rules.
 */
package com.norvivik.solvelia.shop.utils;

import android.support.annotation.Nullable;

import java.math.BigDecimal;
import java.util.Locale;

public class Units {
    public static String wrapDistance(String meters, boolean zeroToEmpty) {
        double metersVal;
        try {
            metersVal = Double.parseDouble(meters);
        } catch (NumberFormatException e) {
            // Unparseable text is returned unchanged, e.g. "abc" stays "abc".
            return meters;
        }
        return wrapDistance(metersVal, zeroToEmpty);
    }

    public static String wrapDistance(Double meters, boolean zeroToEmpty) {
        if (meters == null || meters < 0) return "";
        // Rounds to the nearest metre first, so 999.6 becomes 1000 and shows "1km".
        long metersVal = Math.round(meters);
        return wrapDistance(metersVal, zeroToEmpty);
    }

    public static String wrapDistance(Long meters, boolean zeroToEmpty) {
        if (meters == null || meters < 0) return "";
        if (meters == 0 && zeroToEmpty) return "";
        long origin = meters;
        if (meters < 1000) {
            return origin + "m";
        }
        if (origin % 1000 == 0) {
            return origin / 1000 + "km";
        }
        // Other values keep one decimal: 1540 gives "1.5km".
        return String.format("%.1fkm", origin / 1000.00);
    }

    public static String wrapByte(long rawByte) {
        String unit;
        double wrapOne;
        // 1048576 is 1024*1024; 1536 bytes gives "1.5K", and 500 gives "500.0B".
        if (rawByte >= 1048576) {
            unit = "M";
            wrapOne = rawByte / 1048576.0;
        } else if (rawByte >= 1024) {
            unit = "K";
            wrapOne = rawByte / 1024.0;
        } else {
            unit = "B";
            wrapOne = rawByte;
        }
        return String.format("%.1f%s", wrapOne, unit);
    }

    public static String wrapPrice(@Nullable Double price) {
        if (price == null) return "";
        // Locale.US keeps '.' as the separator so BigDecimal can parse the text.
        // stripTrailingZeros with toPlainString turns "12.50" into "12.5" and "10.00" into "10".
        return new BigDecimal(String.format(Locale.US, "%.2f", price)).stripTrailingZeros()
                .toPlainString();
    }
}
