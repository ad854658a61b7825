/*
 * Turns raw numbers into display strings for distances, byte sizes and prices. The distance
 * overloads form a chain: text is parsed to a double, the double is rounded to a long, and the
 * long overload picks metres or kilometres. wrapPrice, wrapPriceOne and wrapPriceTwo produce the
 * bare number. The Context-taking methods add a currency string from resources before or after
 * that number, or return only the currency string when the price is null.
 */
package com.norvivik.solvelia.common.util;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;

import com.norvivik.solvelia.common.R;

import java.math.BigDecimal;
import java.util.Locale;

public class Units {

    /**
     * Text that does not parse as a number is returned unchanged rather than blanked.
     */
    public static String wrapDistance(String distance, boolean zeroToEmpty) {
        double val;
        try {
            val = Double.parseDouble(distance);
        } catch (NumberFormatException e) {
            return distance;
        }
        return wrapDistance(val, zeroToEmpty);
    }

    public static String wrapDistance(Double distance, boolean zeroToEmpty) {
        if (distance == null || distance < 0) {
            return "";
        }
        // Rounds to the nearest whole metre before formatting, so 1499.6 becomes 1500 and then
        // "1.5km".
        long d = Math.round(distance);
        return wrapDistance(d, zeroToEmpty);
    }

    public static String wrapDistance(Long distance, boolean zeroToEmpty) {
        if (distance == null || distance < 0) {
            return "";
        }
        if (distance == 0 && zeroToEmpty) {
            return "";
        }
        long d = distance;
        // Worked cases: 999 gives "999m", 2000 gives "2km" with no decimal, and 1234 gives 1.234
        // and so "1.2km".
        if (d < 1000) {
            return d + "m";
        }
        if (d % 1000 == 0) {
            return d / 1000 + "km";
        }
        // The decimal separator follows the default locale, because no locale is passed.
        return String.format("%.1fkm", d / 1000D);
    }

    public static String wrapByte(long size) {
        String unit;
        double s;
        // Uses 1024 steps with one decimal: 1536 gives "1.5K", 3145728 gives "3.0M", and 500 gives
        // "500.0B".
        if (size >= 1024 * 1024) {
            unit = "M";
            s = size / 1024D / 1024D;
        } else if (size >= 1024) {
            unit = "K";
            s = size / 1024.D;
        } else {
            unit = "B";
            s = size;
        }
        return String.format("%.1f%s", s, unit);
    }

    public static String wrapPrice(@Nullable Double price) {
        if (price == null) {
            return "";
        }
        // Rounds to two decimals using a dot (Locale.US) so BigDecimal can parse it, then drops
        // trailing zeros. For example 12.50 gives "12.5", and 10.0 goes "10.00", then 1E+1, then
        // "10", which is why toPlainString is used.
        return new BigDecimal(String.format(Locale.US, "%.2f", price)).stripTrailingZeros().toPlainString();
    }

    public static String wrapPriceTwo(@Nullable Double price) {
        if (price == null) {
            return "";
        }
        // Always keeps two decimals and, unlike wrapPrice, uses the default locale for the
        // separator.
        return String.format("%.2f", price);
    }

    public static String wrapPriceOne(@Nullable Double price) {
        if (price == null) {
            return "";
        }
        return String.format("%.1f", price);
    }

    public static CharSequence wrapSupRmbPrice(Context context, @Nullable Double price) {
        if (price == null) {
            // The resource string is parsed as HTML, so any markup in it becomes styled text, with
            // or without a price.
            return Html.fromHtml(context.getString(R.string.common__price_sup_rmb));
        }
        return Html.fromHtml(String.format("%s%s",
                context.getString(R.string.common__price_sup_rmb),
                wrapPrice(price)));
    }

    public static String wrapRmbPrice(Context context, @Nullable Double price) {
        if (price == null) {
            return context.getString(R.string.common__price_rmb);
        }
        // Currency string, a space, then the trimmed number from wrapPrice.
        return String.format("%s %s", context.getString(R.string.common__price_rmb), wrapPrice(price));
    }

    public static String wrapRmbPriceTwo(Context context, @Nullable Double price) {
        if (price == null) {
            return context.getString(R.string.common__price_rmb);
        }
        return String.format("%s %s", context.getString(R.string.common__price_rmb), wrapPriceTwo(price));
    }

    public static String wrapPriceYuan(Context context, @Nullable Double price) {
        if (price == null) {
            return context.getString(R.string.common__price_yuan);
        }
        // Number first, then the currency suffix, with no space between them.
        return String.format("%s%s", wrapPrice(price), context.getString(R.string.common__price_yuan));
    }

    public static String wrapPriceYuanOne(Context context, @Nullable Double price) {
        if (price == null) {
            return context.getString(R.string.common__price_yuan);
        }
        return String.format("%s%s", wrapPriceOne(price), context.getString(R.string.common__price_yuan));
    }
}
