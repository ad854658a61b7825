/*
 * Converts Date values to and from the API datetime string form through DateFormats.api(), passing
 * null as the parsing call's second argument.
 */
package com.norvivik.solvelia.guide.data.api.adapter;

import com.norvivik.solvelia.guide.util.DateFormats;

import java.util.Date;

public class DatetimeJsonAdapter extends DateJsonAdapter {
    @Override protected String toDate(Date date) {
        return DateFormats.api().toDatetime(date);
    }
    @Override protected Date fromDate(String date) {
        return DateFormats.api().fromDatetime(date, null);
    }
}
