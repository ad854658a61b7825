package com.norvivik.solvelia.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Formats and parses dates in the patterns the screens and the server use. Parsing gives null for
 * text that does not match.
 */
public class DateTimeUtils {

    private static final String DATE = "yyyy-MM-dd";
    private static final String DATETIME = "yyyy-MM-dd HH:mm:ss";
    private static final String YEAR_MONTH = "yyyy-MM";

    /** yyyy-MM-dd */
    public static String getDate(Date date) {
        return getCustomizedDateTime(date, DATE);
    }

    /** yyyy-MM-dd HH:mm:ss */
    public static String getDatetime(Date date) {
        return getCustomizedDateTime(date, DATETIME);
    }

    /** yyyy-MM-dd HH:mm:ss of a time in milliseconds */
    public static String getDatetime(long millis) {
        return getDatetime(new Date(millis));
    }

    /** yyyy-MM of a time in milliseconds */
    public static String getDateYM(long millis) {
        return getCustomizedDateTime(new Date(millis), YEAR_MONTH);
    }

    public static String getCustomizedDateTime(Date date, String pattern) {
        return date == null ? null : new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** Parses yyyy-MM-dd HH:mm:ss. */
    public static Date parse(String datetime) {
        return parse(datetime, DATETIME);
    }

    /** Parses yyyy-MM-dd. */
    public static Date parse2(String date) {
        return parse(date, DATE);
    }

    private static Date parse(String text, String pattern) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    private DateTimeUtils() {
    }
}
