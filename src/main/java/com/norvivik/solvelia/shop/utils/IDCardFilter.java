/*
 * InputFilter for ID-card text fields: an insertion containing any character other than a digit or
 * x/X is rejected whole, and valid input passes unchanged. A single shared instance is handed out.
 */
package com.norvivik.solvelia.shop.utils;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IDCardFilter implements InputFilter {
    /**
     * 身份证格式
     */
    private static final String IDCARD_EXPRESSION = "[^0-9xX]";

    /**
     * 身份证正则
     */
    private static final Pattern IDCARD = Pattern
            .compile(IDCARD_EXPRESSION,
                    Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
    /**
     * Created on the first getInstance call and reused by every later caller.
     */
    private static IDCardFilter idCardFilter = null;

    /**
     * Filter for EditText that rejects input containing characters other than digits and x/X.
     *
     * @return Filter
     */
    public static IDCardFilter getInstance() {
        if (idCardFilter == null) {
            idCardFilter = new IDCardFilter();
        }
        return idCardFilter;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end,
                               Spanned dest, int dstart, int dend) {
        Matcher IDCardMatcher = IDCARD.matcher(source);
        // find() looks for one disallowed character anywhere in source, so pasting "12a3" drops
        // all four characters, not just "a".
        if (IDCardMatcher.find()) {
            return EMPTY;
        }
        // Returning null tells the framework to accept the change as typed.
        return null;
    }

    private static final String EMPTY = "";

}
