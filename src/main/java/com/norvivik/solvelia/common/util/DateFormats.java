package com.norvivik.solvelia.common.util;

import android.support.annotation.Nullable;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The date and date-time formats of the server API (api()) and of the screens (ui()).
 * Formatting null gives null; a string that is null or does not parse gives the fallback.
 */
public class DateFormats {

    private static final DateFormats API = new DateFormats("yyyy-MM-dd", "yyyy-MM-dd HH:mm:ss");
    private static final DateFormats UI = new DateFormats("yyyy-MM-dd", "yyyy-MM-dd HH:mm");

    public static DateFormats api() {
        return API;
    }

    public static DateFormats ui() {
        return UI;
    }

    private final String datePattern;
    private final String datetimePattern;

    private DateFormats(String datePattern, String datetimePattern) {
        this.datePattern = datePattern;
        this.datetimePattern = datetimePattern;
    }

    public String toDate(@Nullable Date date) {
        return format(datePattern, date);
    }

    public String toDatetime(@Nullable Date date) {
        return format(datetimePattern, date);
    }

    public String currentDatetime() {
        return toDatetime(new Date());
    }

    public Date fromDate(@Nullable String date, @Nullable Date fallback) {
        return parse(datePattern, date, fallback);
    }

    public Date fromDatetime(@Nullable String datetime, @Nullable Date fallback) {
        return parse(datetimePattern, datetime, fallback);
    }

    /** A date in this format, rewritten in the ui() date format. */
    public String toUiDate(@Nullable String date, String fallback) {
        Date d = fromDate(date, null);
        return d == null ? fallback : UI.toDate(d);
    }

    /** A date-time in this format, rewritten in the ui() date-time format. */
    public String toUiDateTime(@Nullable String datetime, String fallback) {
        Date d = fromDatetime(datetime, null);
        return d == null ? fallback : UI.toDatetime(d);
    }

    // SimpleDateFormat is not thread-safe, and JSON is read on worker threads: one per call.
    private static String format(String pattern, @Nullable Date date) {
        return date == null ? null : new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    private static Date parse(String pattern, @Nullable String text, @Nullable Date fallback) {
        if (text == null) {
            return fallback;
        }
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(text.trim());
        } catch (ParseException e) {
            return fallback;
        }
    }
}
