package com.norvivik.solvelia.common.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

/**
 * Helpers for strings and styled text.
 */
public class Texts {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /** True for null, and for text that is empty once trimmed. */
    public static boolean isTrimmedEmpty(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    /** The trimmed text; "" for null. */
    public static String trim(CharSequence text) {
        return text == null ? "" : text.toString().trim();
    }

    /** The text; "" for null. */
    public static String str(CharSequence text) {
        return text == null ? "" : text.toString();
    }

    /** The first max characters followed by "…" when the text is longer than max. */
    public static String ellipsizedAtEnd(String text, int max) {
        if (text == null || text.length() <= max) {
            return text;
        }
        return text.substring(0, max) + "\u2026";
    }

    /**
     * Joins the items with separator.
     *
     * @param skipEmpty leave out null and blank items
     * @param empty returned when nothing is joined
     */
    public static String join(String separator, Iterable<? extends CharSequence> items, boolean skipEmpty,
                              String empty) {
        StringBuilder sb = new StringBuilder();
        if (items != null) {
            for (CharSequence item : items) {
                if (skipEmpty && isTrimmedEmpty(item)) {
                    continue;
                }
                if (sb.length() > 0) {
                    sb.append(separator);
                }
                sb.append(item);
            }
        }
        return sb.length() == 0 ? empty : sb.toString();
    }

    public static String join(String separator, CharSequence[] items, boolean skipEmpty, String empty) {
        return join(separator, items == null ? null : Arrays.asList(items), skipEmpty, empty);
    }

    public static CharSequence withUnderline(CharSequence text) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new UnderlineSpan(), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    public static CharSequence withColor(CharSequence text, int color) {
        SpannableString s = new SpannableString(text);
        s.setSpan(new ForegroundColorSpan(color), 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return s;
    }

    /** Base64 (no line breaks) of the text's UTF-8 bytes. */
    public static String base64(String text) {
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    /** Hex MD5 of the text's UTF-8 bytes, in upper or lower case. */
    public static String md5(boolean upperCase, String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                sb.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private Texts() {
    }
}
