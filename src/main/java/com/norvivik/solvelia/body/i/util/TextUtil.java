/*
 * Small text helpers that underline a string and Base64-encode its UTF-8 bytes.
 */
package com.norvivik.solvelia.body.i.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Base64;

import java.nio.charset.Charset;

public class TextUtil {

	public static SpannableString getTextSlideLine(String title){
		// Returns null for a null or empty title; otherwise the underline spans the whole text.
		SpannableString spanableInfo = null;
		if(!TextUtils.isEmpty(title)) {
			spanableInfo = new SpannableString(title);
			spanableInfo.setSpan(new UnderlineSpan(), 0, title.length(),  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}
		return spanableInfo;
	}

	public static final Charset UTF_8 = Charset.forName("UTF-8");

	public static String base64(String str) {
		// Base64.DEFAULT wraps long lines and ends with a newline, so "Hi" becomes "SGk=\n".
		return Base64.encodeToString(str.getBytes(UTF_8), Base64.DEFAULT);
	}
}
