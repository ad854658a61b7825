/*
 * Static checks for phone-number and integer strings.
 */
package com.norvivik.solvelia.bpb.util;

import java.util.regex.Pattern;

public class StringUtil {

    /**
     * The whole input must be 11 digits not starting with 0, e.g. 10000000000 matches.
     */
    private static final Pattern PHONE_NUMBER_V2015_0229 = Pattern.compile("^[1-9][0-9]{10}$");

    public static boolean matchesPhoneNumber(CharSequence phoneNumber) {
        return PHONE_NUMBER_V2015_0229.matcher(phoneNumber).matches();
    }

    public static boolean isInteger(String str) {
        boolean result = false;
        try {
            // Null, non-numeric or out-of-int-range text makes parseInt throw, leaving false.
            Integer.parseInt(str);
            result = true;
        } catch (NumberFormatException e) {
        }
        return result;
    }
}
