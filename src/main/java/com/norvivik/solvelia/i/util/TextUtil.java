/*
 * Underlines the whole of a title; it returns null instead of a span for a null or empty title, so
 * callers must handle null.
 */
package com.norvivik.solvelia.i.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;

public class TextUtil {

    public static SpannableString getTextSlideLine(String title) {
        SpannableString sp = null;
        if(!TextUtils.isEmpty(title)){
            sp = new SpannableString(title);
            sp.setSpan(new UnderlineSpan(), 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//下划线
        }
        return sp;
    }

}
