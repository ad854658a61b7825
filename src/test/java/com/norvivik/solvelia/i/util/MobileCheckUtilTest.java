package com.norvivik.solvelia.i.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The input rules that register, retrieve-password and bind-phone check before any request. */
public class MobileCheckUtilTest {

    @Test
    public void phoneNumberIsElevenDigitsNotStartingWithZero() {
        assertTrue(MobileCheckUtil.matchesPhoneNumber("13800000001"));
        assertFalse(MobileCheckUtil.matchesPhoneNumber("03800000001"));
        assertFalse(MobileCheckUtil.matchesPhoneNumber("1380000000"));
        assertFalse(MobileCheckUtil.matchesPhoneNumber("138000000012"));
        assertFalse(MobileCheckUtil.matchesPhoneNumber("1380000000a"));
        assertFalse(MobileCheckUtil.matchesPhoneNumber(null));
    }

    @Test
    public void checkStrMatchesTheWholeInputAndRejectsEmptyInput() {
        String pwd = "^[A-Za-z0-9!@#$%^&*]{6,12}$";
        assertTrue(MobileCheckUtil.checkStr("abc123!", pwd));
        assertFalse(MobileCheckUtil.checkStr("abc12", pwd));
        assertFalse(MobileCheckUtil.checkStr("abc 123", pwd));
        assertFalse(MobileCheckUtil.checkStr("", "^.*$"));
        assertFalse(MobileCheckUtil.checkStr(null, pwd));
    }
}
