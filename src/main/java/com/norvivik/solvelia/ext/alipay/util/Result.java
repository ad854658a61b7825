package com.norvivik.solvelia.ext.alipay.util;

/**
 * Alipay's answer to a payment, read from its result string
 * {@code resultStatus={9000};memo={...};result={...}}. A missing part reads as null.
 */
public class Result {

    public String resultStatus;
    public String memo;
    public String result;

    public Result(String rawResult) {
        if (rawResult != null) {
            resultStatus = valueOf(rawResult, "resultStatus");
            memo = valueOf(rawResult, "memo");
            result = valueOf(rawResult, "result");
        }
    }

    private static String valueOf(String rawResult, String key) {
        String prefix = key + "={";
        int start = rawResult.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        int end = rawResult.indexOf("};", start);
        if (end < 0) {
            end = rawResult.lastIndexOf('}');
        }
        return end < start ? null : rawResult.substring(start, end);
    }
}
