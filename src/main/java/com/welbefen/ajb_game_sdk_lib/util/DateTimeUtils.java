package com.welbefen.ajb_game_sdk_lib.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeUtils {

	/** The date as "yyyy-MM-dd HH:mm:ss" in the device's time zone. */
	public static String getDatetime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(date);
	}
}
