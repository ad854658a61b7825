/*
 * Writes Date values as API datetime strings and parses them back, both through DateFormats.api();
 * parsing passes null as fromDatetime's second argument.
 */
package com.norvivik.solvelia.common.data.api.adapter;

import com.norvivik.solvelia.common.util.DateFormats;

import java.util.Date;

public class DatetimeJsonAdapter extends DateJsonAdapter {
  public DatetimeJsonAdapter() {
  }

  @Override protected String toDate(Date date) {
    return DateFormats.api().toDatetime(date);
  }

  @Override protected Date fromDate(String dateString) {
    return DateFormats.api().fromDatetime(dateString, null);
  }
}
