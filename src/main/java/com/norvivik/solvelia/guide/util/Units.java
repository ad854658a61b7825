/*
 * Formats distances, byte sizes and prices as display strings. The string and Double distance
 * overloads funnel into the Long one, which picks metres or kilometres. The price helpers all
 * round through wrapPrice and then add a currency label read from the app's string resources.
 */
package com.norvivik.solvelia.guide.util;

import android.support.annotation.Nullable;
import android.text.Html;

import com.norvivik.solvelia.guide.DgModel;
import com.norvivik.solvelia.guide.R;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Utility class for units
 */
public class Units {

    public static String wrapDistance(String distance, boolean zeroToEmpty) {
        try {
            // Text that doesn't parse as a number is returned unchanged rather than formatted.
            return wrapDistance(Double.parseDouble(distance), zeroToEmpty);
        } catch (NumberFormatException e) {
            return distance;
        }
    }

    public static String wrapDistance(Double distance, boolean zeroToEmpty) {
        if (distance == null || distance < 0) {
            return "";
        }
        // Rounds to whole metres first, so 999.6 becomes 1000 and prints as "1km".
        long d = Math.round(distance);
        return wrapDistance(d, zeroToEmpty);
    }

    public static String wrapDistance(Long distance, boolean zeroToEmpty) {
        if (distance == null || distance < 0) {
            return "";
        }
        // Zero is blanked only on request, while null and negative values are always blank.
        if (distance == 0 && zeroToEmpty) {
            return "";
        }
        // For example, 999 gives "999m", 2000 gives "2km" and 1500 gives "1.5km"; the one-decimal
        // case uses the default locale's number format.
        return distance < 1000 ? (distance + "m") :
                (distance % 1000 == 0 ? // 是否是公里的整数倍
                        (distance / 1000 + "km") :
                        String.format("%.1fkm", distance / 1000d));
    }

    /**
     * A missing distance shows a placeholder resource string instead of being blank.
     */
    public static String wrapDistanceForList(Long distance) {
        return distance == null ?
                DgModel.app().getString(R.string.dg_no_distance) :
                Units.wrapDistance(distance, false);
    }

    public static String wrapDistanceSellingForList(Long distance) {
        return distance == null ? "" : Units.wrapDistance(distance, false);
    }

    /**
     * Thresholds are binary, so 1536 gives "1.5K" and 1048576 gives "1.0M"; values under 1024
     * print like "512.0B".
     */
    public static String wrapByte(long size) {
        String suffix;
        double s;
        if (size >= 1024 * 1024) {
            suffix = "M";
            s = (size) / (1024d * 1024d);
        } else if (size >= 1024) {
            suffix = "K";
            s = size / 1024d;
        } else {
            suffix = "B";
            s = size;
        }
        return String.format("%.1f%s", s, suffix);
    }

    public static String wrapPrice(@Nullable Double price) {
        // Locale.US keeps the decimal point parseable by BigDecimal. So 12.50 becomes "12.5", and
        // 10.0 becomes "10" because toPlainString avoids the "1E+1" form that stripTrailingZeros
        // yields.
        return price == null ? "" :
                new BigDecimal(String.format(Locale.US, "%.2f", price)).stripTrailingZeros().toPlainString();
    }

    /**
     * A null price still returns the label alone, parsed as HTML.
     */
    public static CharSequence wrapSupRmbPrice(@Nullable Double price) {
        return price == null ?
                Html.fromHtml(DgModel.app().getString(R.string.dg_product_price_sup_rmb)) :
                Html.fromHtml(String.format("%s%s", DgModel.app().getString(R.string.dg_product_price_sup_rmb),
                        Units.wrapPrice(price)));
    }

    public static String wrapRmbPrice(@Nullable Double price) {
        return price == null ?
                DgModel.app().getString(R.string.dg_product_price_rmb) :
                String.format("%s %s", DgModel.app().getString(R.string.dg_product_price_rmb),
                        Units.wrapPrice(price));
    }

    /**
     * Unlike wrapRmbPrice, the label follows the number with no space.
     */
    public static String wrapPriceYuan(@Nullable Double price) {
        return price == null ?
                DgModel.app().getString(R.string.dg_product_price_yuan) :
                String.format("%s%s", Units.wrapPrice(price), DgModel.app().getString(R.string.dg_product_price_yuan));
    }

}
