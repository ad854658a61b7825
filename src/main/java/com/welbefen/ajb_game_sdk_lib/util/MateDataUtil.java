package com.welbefen.ajb_game_sdk_lib.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class MateDataUtil {

	/**
	 * The application's manifest meta-data value for name, as text (numbers and booleans too), or
	 * def when it is absent.
	 */
	public static String getMetaDataValue(Context context, String name, String def) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(name) != null) {
				return info.metaData.get(name).toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return def;
	}
}
