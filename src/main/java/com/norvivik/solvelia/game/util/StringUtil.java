package com.norvivik.solvelia.game.util;

public class StringUtil {

	/** True for null and for "". */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
