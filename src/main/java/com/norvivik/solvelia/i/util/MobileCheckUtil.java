package com.norvivik.solvelia.i.util;

import java.util.regex.Pattern;

/**
 * 输入校验（正则）
 */
public class MobileCheckUtil {
    /** 手机号码：11 位数字，首位不为 0 */
    private static final Pattern PHONE_NUMBER = Pattern.compile("^[1-9][0-9]{10}$");

    public static boolean matchesPhoneNumber(CharSequence phoneNumber) {
        return phoneNumber != null && PHONE_NUMBER.matcher(phoneNumber).matches();
    }

    /** 正则对比；输入或表达式为空时返回 false */
    public static boolean checkStr(String inputString, String expression) {
        if (inputString == null || inputString.equals("") || expression == null || expression.equals("")) {
            return false;
        }
        return Pattern.compile(expression).matcher(inputString).matches();
    }
}
