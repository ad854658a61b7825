package com.welbefen.ajb_game_sdk_lib.util;

import android.util.Log;

public class Logger {

	public static void D(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
