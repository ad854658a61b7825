/*
 * Checks user input for a shop app against fixed length rules and precompiled regular expressions,
 * and checks mainland resident ID numbers. Most methods are stateless boolean checks on a
 * CharSequence. ID checking runs in steps: validateNationalIDNumber(CharSequence) checks the
 * length, parses the text into an IDN, then passes it to validateNationalIDNumber(IDN) for the
 * year, date, region and checksum checks. Failures are thrown as ValidationException, which
 * carries a target label and a reason. validateDate reports failures with an empty target, and its
 * caller relabels them before rethrowing.
 */
package com.norvivik.solvelia.shop.utils;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validations {
    private static final Pattern PHONE_NUMBER = Pattern.compile("(^(13|15|18|14|170?)[0-9]{9}$)");
    private static final Pattern PHONE_NUMBER_V2015_0229 = Pattern.compile("^[1-9][0-9]{10}$");
    private static final Pattern CN_TEL_NUMBER = Pattern.compile("^0(10|2[0-5789]|[3-9]\\d{2})[-]?\\d{7,8}$");
    private static final Pattern CN_TEL_NUMBER_V2015_0229 = Pattern.compile("^[-/0-9]{3,13}$");

    private static final Pattern SHOP_SIZE = Pattern.compile("^\\d{1,5}$");
    private static final Pattern DT_ID = Pattern.compile("^DT[0-9]{5,6}$");
    public static final Pattern GOODS_PRICE = Pattern.compile("^\\d{1,8}(?:\\.\\d{1,2})?$");
    private static final Pattern TICKET_MAX_NUMBER_SIZE = Pattern.compile("^\\d{1,7}$");
    private static final Pattern BUSINESS_LICENSE = Pattern.compile("^([1-9][0-9]0{4}|[1-9][0-9](0[1-9]|[1-9]0|[1-9][1-9])([0-9]{2}))(6[0-9]{8}|[0-3][1-2][0-9]{7}|5[1-5][0-2][0-9]{6})$");
    private static final int CITY_ID_LENGTH = 4;
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9!@#$%^&*]{6,12}$");
    private static final Pattern VALIDATECODE = Pattern.compile("^[A-Za-z0-9]{4}$");

    public static final String TARGET_IDN = "身份证号码";

    /**
     * Accepts exactly 11 digits whose first digit is not zero; PHONE_NUMBER is never read.
     */
    public static boolean matchesPhoneNumber(@NonNull CharSequence phoneNumber) {
        return PHONE_NUMBER_V2015_0229.matcher(phoneNumber).matches();
    }

    /**
     * Accepts 3 to 13 characters drawn only from digits, '-' and '/', so "010-1234567" and "12/34"
     * both pass.
     */
    public static boolean matchesTelNumber(@NonNull CharSequence telNumber){
        return CN_TEL_NUMBER_V2015_0229.matcher(telNumber).matches();
    }

    /**
     * 电话或者手机号码
     */
    public static boolean matchesTelOrPhoneNumber(@NonNull CharSequence number){
        // Short-circuits, so the phone check runs only when the tel check fails.
        return matchesTelNumber(number) || matchesPhoneNumber(number);
    }

    /**
     * Accepts 2 to 6 characters from the U+4E00 to U+9FA5 range and nothing else.
     */
    public static boolean matchesBUsChineseCharacters(@NonNull CharSequence s){
        return Text.BUSCN.pattern.matcher(s).matches();
    }

    /**
     * Counts UTF-16 chars, not code points: any content from 4 to 50 chars passes, including
     * digits or spaces.
     */
    public static boolean matchesShopAddress(@NonNull CharSequence s) {
        return s.length() >= 4 && s.length() <=50;
    }

    /**
     * Accepts 1 to 5 digits, so 0 through 99999; leading zeros such as "007" also pass.
     */
    public static boolean matchesShopArea(@NonNull CharSequence s){
        return SHOP_SIZE.matcher(s).matches();
    }

    /**
     * Accepts "DT" followed by exactly 5 or 6 digits, for example "DT12345"; lowercase "dt" fails.
     */
    public static boolean matchesDTID(@NonNull CharSequence s){
        return DT_ID.matcher(s).matches();
    }


    public static boolean matchesAllChineseCharacters(@NonNull CharSequence s){
        return Text.CN.pattern.matcher(s).matches();
    }

    public static boolean matchesAllEnglishCharacters(@NonNull CharSequence s){
        return Text.EN.pattern.matcher(s).matches();
    }

    /**
     * The length test runs first, so a 1- or 21-char string fails before any regex runs; mixed
     * text such as "Li明" passes through the combined check.
     */
    public static boolean matchesNames(@NonNull CharSequence s){
        int len = s.length();
        return len >= 2 && len <= 20 && (matchesAllChineseCharacters(s) || matchesAllEnglishCharacters(s) || matchesChineseEnglishCharacters(s));
    }

    /**
     * Checks length only, from 3 to 20 chars; any characters are allowed.
     */
    public static boolean matchesShopNames(@NonNull CharSequence s){
        int len = s.length();
        return len >= 3 && len <= 20;
    }

    /**
     * Needs 1 to 20 chars, all of them CJK-range or Latin letters; digits, spaces and punctuation
     * fail.
     */
    public static boolean matchesGoodNames(@NonNull CharSequence s){
        int len = s.length();
        return len >= 1 && len <= 20 && matchesChineseEnglishCharacters(s);
    }

    public static boolean matchesChineseEnglishCharacters(@NonNull CharSequence s){
        return Text.CN_EN.pattern.matcher(s).matches();
    }

    /**
     * Allows up to 8 integer digits and an optional 1 or 2 decimal digits: "12.5" passes, while
     * "12." and ".5" fail.
     */
    public static boolean matchesGOODSPrice(@NonNull CharSequence s){
        return GOODS_PRICE.matcher(s).matches();
    }

    /**
     * Accepts 1 to 7 digits, so values up to 9999999 as text.
     */
    public static boolean shopTitcketMaxNumberSize(@NonNull CharSequence s){
        return TICKET_MAX_NUMBER_SIZE.matcher(s).matches();
    }

    /**
     * Checks only that the length is 15; the content is not examined.
     */
    public static boolean matchesBizLicense(@NonNull CharSequence bizLicense) {
        return bizLicense.length() == 15;
    }

    /**
     * Allows 6 to 12 chars, taken from ASCII letters, digits and the symbols !@#$%^&*; a space
     * fails.
     */
    public static boolean matchesPassword(@NonNull CharSequence password) {
        return PASSWORD.matcher(password).matches();
    }

    /**
     * Accepts exactly 4 ASCII letters or digits.
     */
    public static boolean matchesValidateCode(CharSequence validateCode) {
        return VALIDATECODE.matcher(validateCode).matches();
    }

    /**
     * Checks only the length, which is 15 for the old form and 18 for the new one; the content is
     * not examined.
     */
    public static boolean matchesNationalIDNumberLength(@NonNull CharSequence id) {
        int len = id.length();
        return len == 15 || len == 18;
    }

    public static void validateNationalIDNumber(@NonNull CharSequence id) throws ValidationException {
        int len = id.length();
        // The length is checked before parsing so that a wrong length gets its own message that
        // includes the current length.
        if (len != 15 && len != 18) {
            throw new ValidationException(TARGET_IDN, String.format("长度应该为15或18位，当前为%d", len));
        }
        // parse returns null when the text does not fit either digit layout, for example an
        // 18-char string with a letter in the middle.
        IDN idn = IDN.parse(id);
        if (idn == null) {
            throw new ValidationException(TARGET_IDN, "格式不正确");
        }
        Validations.validateNationalIDNumber(idn);
    }

    public static void validateNationalIDNumber(IDN idn) throws ValidationException {
        // The age is the current calendar year minus the birth year, so someone born this year
        // gets age 0 and is rejected, as is any birth year more than 150 years back.
        int thisYear = new GregorianCalendar().get(Calendar.YEAR);
        int age = thisYear - idn.yearOfBirth;
        if (age < 1 || age > 150) {
            throw new ValidationException(TARGET_IDN, "年份不正确");
        }
        try {
            validateDate(idn.yearOfBirth, idn.monthOfBirth, idn.dayOfBirth);
        } catch (ValidationException e) {
            // validateDate throws with an empty target; withTarget builds a new exception that
            // keeps the reason but labels it with the ID target.
            throw e.withTarget(TARGET_IDN);
        }
        // Only the first two digits of the region code are looked up, so an unknown province
        // prefix fails here.
        if (idn.nameOfBirthplace() == null) {
            throw new ValidationException(TARGET_IDN, "地区编码不正确");
        }
        // Old 15-digit IDs carry checksum 0, and calcChecksum also returns 0 for them, so they
        // always pass this step.
        if (!idn.verifyChecksum()) {
            throw new ValidationException(TARGET_IDN, "不合法");
        }
    }

    private static boolean VERIFY_DATE_BY_CALENDAR = false;

    /**
     * month is 1-based, as people write it; day must be at least 1 and no more than the real
     * length of that month in that year.
     */
    public static void validateDate(int year, int month, int day) throws ValidationException {
        // Calendar months are zero-based, so month 1 becomes 0 and month 12 becomes 11.
        int monthZeroBase = month - 1;
        if (monthZeroBase < 0 || monthZeroBase > 11) {
            throw new ValidationException("月份不正确");
        }
        if (day < 1) {
            throw new ValidationException("日期不正确");
        }
        final Calendar calendar = new GregorianCalendar();
        // clear() resets every field, so the month maximum below does not depend on the current
        // date's fields.
        calendar.clear();
        if (VERIFY_DATE_BY_CALENDAR) {
            calendar.set(year, monthZeroBase, day);
            calendar.setLenient(false);
            try {
                calendar.getTimeInMillis();
            } catch (IllegalArgumentException e) {
                throw new ValidationException("日期不正确");
            }
        } else {
            // 根据指定的年和月找到该月最后一天，如果day > 这个值说明日期不合法
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthZeroBase);
            // For February of a leap year the maximum is 29, so day 29 passes and day 30 throws;
            // April gives 30.
            int dayMaximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (day > dayMaximum) {
                throw new ValidationException("日期不正确");
            }
        }
    }

    private Validations() {
    }

    /**
     * Each constant compiles its pattern once, when the enum class is initialized.
     */
    private enum Text {
        BUSCN("^[\u4E00-\u9FA5]{2,6}$"),
        CN("^[\u4E00-\u9FA5]{2,20}$"),
        EN("^[a-zA-Z]+$"),
        CN_EN("^[\u4E00-\u9FA5a-zA-Z]+$"),
        CN_NUM("^[\u4E00-\u9FA5_0-9-]{1,50}");
        public final Pattern pattern;

        Text(String pattern) {
            this.pattern = Pattern.compile(pattern);
        }
    }

    /**
     * The message is the target and the reason joined with no separator; the fields keep them
     * apart for callers.
     */
    public static class ValidationException extends Exception {
        public final String target;
        public final String reason;

        public ValidationException(String reason) {
            this("", reason);
        }

        public ValidationException(String target, String reason) {
            super(target + reason);
            this.target = target;
            this.reason = reason;
        }

        /**
         * Returns a new exception and leaves this one unchanged.
         */
        public ValidationException withTarget(String target) {
            return new ValidationException(target, reason);
        }

        /**
         * Returns true if the target equals any of the given labels; with no arguments it returns
         * false.
         */
        public boolean isTargetIn(String... targets) {
            for (String t : targets) {
                if (target.equals(t)) {
                    return true;
                }
            }

            return false;
        }
    }

    /**
     * Requires exactly 15 chars, and each one must be a decimal digit; any other char makes
     * Integer.parseInt throw NumberFormatException.
     */
    public boolean isValidBusCode(String busCode) {
        boolean ret = false;
        if (busCode.length() == 15) {
            int[] a = new int[15], p = new int[16], s = new int[15];
            // Starting from p = 10, each step sets s = p mod 11 + digit, and the next p is twice s
            // mod 10, or 20 when s mod 10 is 0.
            p[0] = 10;
            for (int i = 0; i < busCode.length(); i++) {
                a[i] = Integer.parseInt(busCode.substring(i, i + 1), 10);
                s[i] = (p[i] % 11 + a[i]);
                if (s[i] % 10 == 0) {
                    p[i + 1] = 20;
                } else {
                    p[i + 1] = (s[i] % 10 * 2);
                }
            }
            // The code is valid only when the last step's s ends in 1.
            if (1 == s[14] % 10) {
                ret = true;
            } else ret = false;
        }
        return ret;
    }

    /**
     * 投诉验证
     */
    private static final Pattern Complaint_content = Pattern.compile("^.{10,200}$");
    /**
     * By default '.' does not match line terminators, so text with a newline fails; the length
     * allowed is 10 to 200 chars.
     */
    public static boolean complaintMatches(CharSequence content){
        return Complaint_content.matcher(content).matches();
    }

    /**
     * 活动备注验证
     */
    private static final Pattern des_content = Pattern.compile("^.{1,100}$");
    /**
     * Accepts a single line of 1 to 100 chars.
     */
    public static boolean desMatches(CharSequence content){
        return des_content.matcher(content).matches();
    }

    /**
     * 门店简介验证
     */
    private static final Pattern CHECK_LENGTH = Pattern.compile("^.{1,20}$");
    /**
     * Accepts a single line of 1 to 20 chars.
     */
    public static boolean checkLength(CharSequence content){
        return CHECK_LENGTH.matcher(content).matches();
    }

    /**
     * 门店占地面积
     */
    private static final Pattern MERCHANT_SIZE = Pattern.compile("^[0]([.][1-9]{1})|([1-9]|[1-9][0-9]|[1-9][0-9]{2}|[1-9][0-9]{3}|[1-9][0-9]{4}){1}([.]{1}[0-9]{1})?$");
    public static boolean checkMerchantSize(CharSequence content) {
        return MERCHANT_SIZE.matcher(content).matches();
    }

    /**
     * 输入通用价格输入
     */
    private static final Pattern REGEX = Pattern.compile("^\\d{1,8}(?:\\.\\d{1,2})?$");
    /**
     * Uses the same rule as GOODS_PRICE: up to 8 integer digits and at most 2 decimals.
     */
    public static boolean checkInputPrice(CharSequence content) {
        return REGEX.matcher(content).matches();
    }

    /**
     * 输入广告价格
     */
    public static final Pattern ADS_PRICE = Pattern.compile("^\\d{1,6}(?:\\.\\d{1,2})?$");
    /**
     * Like the goods price, but with at most 6 integer digits, so "123456.78" passes and "1234567"
     * fails.
     */
    public static boolean matchesAdsPrice(CharSequence s){
        return ADS_PRICE.matcher(s).matches();
    }

    /**
     * Holds the decoded parts of a 15- or 18-digit ID; yearOfBirth is always four digits, and
     * checksum 0 marks the old 15-digit form.
     */
    public static class IDN {
        public final int birthplace;
        public final int yearOfBirth;
        public final int monthOfBirth;
        public final int dayOfBirth;
        public final int sequential;
        public final char checksum;

        private final String idn;

        private IDN(int birthplace, int yearOfBirth, int monthOfBirth, int dayOfBirth, int sequential, char checksum) {
            this.birthplace = birthplace;
            this.yearOfBirth = yearOfBirth;
            this.monthOfBirth = monthOfBirth;
            this.dayOfBirth = dayOfBirth;
            this.sequential = sequential;
            this.checksum = checksum;
            // idn is still null when toString runs here, so it formats the digits. After that,
            // toString returns this cached string.
            this.idn = toString();
        }

        @Override
        public String toString() {
            // The old form drops 1900 from the year and has no checksum; the new form writes the
            // full year and adds the checksum char.
            return idn != null ? idn : isOldVersion() ? String.format("%06d%02d%02d%02d%03d", birthplace, yearOfBirth - OLD_YEAR_START, monthOfBirth, dayOfBirth, sequential)
                    : String.format("%06d%04d%02d%02d%03d%c", birthplace, yearOfBirth, monthOfBirth, dayOfBirth, sequential, checksum);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof IDN && idn.equals(((IDN) o).idn);
        }

        /**
         * The sequence number decides the result: 345 is odd, so it returns true.
         */
        public boolean isMale() {
            return sequential % 2 == 1;
        }

        public boolean isOldVersion() {
            return checksum == 0;
        }

        public boolean verifyChecksum() {
            return Character.toUpperCase(checksum) == calcChecksum();
        }

        /**
         * Reads the first 17 chars of the cached ID string, multiplies each digit by its weight,
         * and uses the sum mod 11 to index the result table.
         */
        public char calcChecksum() {
            if (isOldVersion()) {
                return 0;
            }
            int[] weightTable = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            int sum = 0;
            for (int i = 0; i < weightTable.length; ++i) {
                sum += (idn.charAt(i) - '0') * weightTable[i];
            }
            int mod = sum % 11;
            return new char[]{'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3', '2'}[mod];
        }

        /**
         * The first branch fills groups 1 to 6 for 18 chars; the second fills groups 7 to 11 for
         * 15 digits.
         */
        private static final Pattern NATIONAL_ID_NUMBER = Pattern.compile("^(\\d{6})(\\d{4})(\\d{2})(\\d{2})(\\d{3})([0-9xX])|(\\d{6})(\\d{2})(\\d{2})(\\d{2})(\\d{3})$");
        public static final int OLD_LENGTH = 15;
        public static final int NEW_LENGTH = 18;
        public static final int OLD_YEAR_START = 1900;

        public static boolean matches(@NonNull CharSequence idn) {
            return NATIONAL_ID_NUMBER.matcher(idn).matches();
        }

        @Nullable
        public static IDN parse(@NonNull CharSequence idn) {
            Matcher matcher = NATIONAL_ID_NUMBER.matcher(idn);
            // The length picks which group branch to read; the regex has already confirmed that
            // one of the branches matched.
            return !matcher.matches() ? null : parse(matcher, idn.length() == IDN.NEW_LENGTH);
        }

        /**
         * For old IDs the group index moves by 6 and 1900 is added to the year. For example,
         * "123456780102345" gives region 123456, year 1978, month 1, day 2 and sequence 345.
         */
        private static IDN parse(Matcher matcher, boolean isNewVersion) {
            char checksum = 0;
            int yearStart = 0;
            int groupStart = 0;
            if (isNewVersion) {
                checksum = matcher.group(6).charAt(0);
            } else {
                groupStart += 6;
                yearStart = OLD_YEAR_START;
            }
            // Integer.valueOf ignores leading zeros, so month group "01" becomes 1; toString pads
            // it back to two digits.
            return new IDN(Integer.valueOf(matcher.group(groupStart + 1)),
                    Integer.valueOf(matcher.group(groupStart + 2)) + yearStart,
                    Integer.valueOf(matcher.group(groupStart + 3)),
                    Integer.valueOf(matcher.group(groupStart + 4)),
                    Integer.valueOf(matcher.group(groupStart + 5)),
                    checksum);
        }

        public String nameOfBirthplace() {
            // Only the first two of the six region digits are used: 123456 / 10000 = 12.
            final int code = birthplace / 10000;
            // The table is rebuilt on each call and then discarded.
            SparseArray<String> codeToName = new SparseArray<>();
            codeToName.put(11, "北京");
            codeToName.put(12, "天津");
            codeToName.put(13, "河北");
            codeToName.put(14, "山西");
            codeToName.put(15, "内蒙古");
            codeToName.put(21, "辽宁");
            codeToName.put(22, "吉林");
            codeToName.put(23, "黑龙江");
            codeToName.put(31, "上海");
            codeToName.put(32, "江苏");
            codeToName.put(33, "浙江");
            codeToName.put(34, "安徽");
            codeToName.put(35, "福建");
            codeToName.put(36, "江西");
            codeToName.put(37, "山东");
            codeToName.put(41, "河南");
            codeToName.put(42, "湖北");
            codeToName.put(43, "湖南");
            codeToName.put(44, "广东");
            codeToName.put(45, "广西");
            codeToName.put(46, "海南");
            codeToName.put(50, "重庆");
            codeToName.put(51, "四川");
            codeToName.put(52, "贵州");
            codeToName.put(53, "云南");
            codeToName.put(54, "西藏");
            codeToName.put(61, "陕西");
            codeToName.put(62, "甘肃");
            codeToName.put(63, "青海");
            codeToName.put(64, "宁夏");
            codeToName.put(65, "新疆");
            codeToName.put(71, "台湾");
            codeToName.put(81, "香港");
            codeToName.put(82, "澳门");
            codeToName.put(91, "国外");
            // Returns null for any prefix that is not in the table.
            return codeToName.get(code);
        }
    }


    /**
     * Returns false for null; otherwise the string must have exactly 4 chars, of any kind.
     */
    public static boolean checkCityId(String id) {
        return id != null && id.length() == CITY_ID_LENGTH;
    }
}
