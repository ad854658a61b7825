package com.norvivik.solvelia.guide.util;

import android.util.SparseArray;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Validations {
    private static final Pattern
            PHONE_NUMBER = Pattern.compile("(^(13|15|18|14|170?)[0-9]{9}$)"),
            PHONE_NUMBER_V2015_0229 = Pattern.compile("^[1-9][0-9]{10}$"),
            CN_TEL_NUMBER = Pattern.compile("^0(10|2[0-5789]|[3-9]\\d{2})[-]?\\d{7,8}$"),
            CN_TEL_NUMBER_V2015_0229 = Pattern.compile("^[-/0-9]{3,13}$"),
            BUSINESS_LICENSE = Pattern.compile("^([1-9][0-9]0{4}|[1-9][0-9](0[1-9]|[1-9]0|[1-9][1-9])([0-9]{2}))(6[0-9]{8}|[0-3][1-2][0-9]{7}|5[1-5][0-2][0-9]{6})$"),
            PASSWORD = Pattern.compile("^[A-Za-z0-9!@#$%^&*]{6,12}$");
    public static final String
            TARGET_IDN = "身份证号码";
    private static boolean VERIFY_DATE_BY_CALENDAR = false;

    public static boolean matchesPhoneNumber(CharSequence phoneNumber) {
        return PHONE_NUMBER_V2015_0229.matcher(phoneNumber).matches();
    }

    public static boolean matchesTelNumber(CharSequence telNumber) {
        CharSequence number = telNumber;
        return CN_TEL_NUMBER_V2015_0229.matcher(number).matches();
    }

    public static boolean matchesTelOrPhoneNumber(CharSequence number) {
        return matchesTelNumber(number) || matchesPhoneNumber(number);
    }

    public static boolean matchesAllChineseCharacters(CharSequence s) {
        return Text.CN.pattern.matcher(s).matches();
    }

    public static boolean matchesAllEnglishCharacters(CharSequence s) {
        return Text.EN.pattern.matcher(s).matches();
    }

    public static boolean matchesNames(CharSequence s) {
        int len = s.length();
        return len >= 2 && len <= 20 && (matchesAllChineseCharacters(s) || matchesAllEnglishCharacters(s));
    }

    public static boolean matchesChineseEnglishCharacters(CharSequence s) {
        return Text.CN_EN.pattern.matcher(s).matches();
    }

    /**
     * Verify the feasibility of Chinese Business License
     */
    public static boolean matchesBizLicense(CharSequence bizLicense) {
        return BUSINESS_LICENSE.matcher(bizLicense).matches();
    }

    public static boolean matchesPassword(CharSequence password) {
        return PASSWORD.matcher(password).matches();
    }

    public static void validateNationalIDNumber(CharSequence id) throws ValidationException {
        int len = id.length();
        if (len != IDN.OLD_LENGTH && len != IDN.NEW_LENGTH) {
            throw new ValidationException(Validations.TARGET_IDN,
                    String.format("长度应该为%d或%d位，当前为%d", IDN.OLD_LENGTH, IDN.NEW_LENGTH, len));
        }
        IDN idn = IDN.parse(id);
        if (idn == null) {
            throw new ValidationException(Validations.TARGET_IDN,
                    "格式不正确");
        }
        validateNationalIDNumber(idn);
    }

    public static void validateNationalIDNumber(IDN idn) throws ValidationException {
        // /////////////////// Verify year of birth ///////////////////
        int thisYear = new GregorianCalendar().get(Calendar.YEAR),
                age = thisYear - idn.yearOfBirth;
        if (age <= 0 || age > 150) {
            throw new ValidationException(Validations.TARGET_IDN,
                    "年份不正确");
        }
        // /////////////////// Verify date of birth ///////////////////
        try {
            validateDate(idn.yearOfBirth, idn.monthOfBirth, idn.dayOfBirth);
        } catch (ValidationException e) {
            throw e.withTarget(TARGET_IDN);
        }

        // /////////////////// Verify place of birth ///////////////////
        if (idn.nameOfBirthplace() == null) {
            throw new ValidationException(Validations.TARGET_IDN,
                    "地区编码不正确");
        }

        // /////////////////// Verify checksum ///////////////////
        if (!idn.verifyChecksum()) {
            throw new ValidationException(Validations.TARGET_IDN, "不合法");
        }
    }

    public static void validateDate(int year, int month, int day) throws ValidationException {
        // month is 0-based
        month--;
        if (month < 0 || month > 11) {
            throw new ValidationException("月份不正确");
        }
        if (day < 1) {
            throw new ValidationException("日期不正确");
        }
        Calendar calendar = new GregorianCalendar();
        calendar.clear();
        if (VERIFY_DATE_BY_CALENDAR) {
            calendar.set(year, month, day);
            calendar.setLenient(false);
            try {
                calendar.getTimeInMillis();
            } catch (IllegalArgumentException e) {
                throw new ValidationException("日期不正确");
            }
        } else {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            int daysOfMonth = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            if (day > daysOfMonth) {
                throw new ValidationException("日期不正确");
            }
        }
    }

    private Validations() {
    }

    private enum Text {
        CN("^[\u4e00-\u9fa5]{2,20}$"),
        EN("^[a-zA-Z]+$"),
        CN_EN("^[\u4e00-\u9fa5a-zA-Z]+$"),
        CN_NUM("^[\u4e00-\u9fa5_0-9-]{1,50}");

        public final Pattern pattern;

        Text(String regex) {
            pattern = Pattern.compile(regex);
        }
    }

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

        public ValidationException withTarget(String target) {
            return new ValidationException(target, this.reason);
        }

        public boolean isTargetIn(String... targets) {
            for (String t : targets) {
                if (this.target.equals(t)) {
                    return true;
                }
            }
            return false;
        }
    }

    public static class IDN {
        public static final int
                OLD_LENGTH = 15,
                NEW_LENGTH = 18,
                OLD_YEAR_START = 1900;
        private static final Pattern NATIONAL_ID_NUMBER =
                Pattern.compile("^(\\d{6})(\\d{4})(\\d{2})(\\d{2})(\\d{3})([0-9xX])|" +
                        "(\\d{6})(\\d{2})(\\d{2})(\\d{2})(\\d{3})$");

        // Place of birth, small unit level
        public final int birthplace;
        public final int yearOfBirth, monthOfBirth, dayOfBirth;
        // A sequential code of people in the same birth place, birthday, and sex
        public final int sequential;
        public final char checksum;
        // The original String representation
        private final String idn;


        private IDN(int birthplace,
                    int yearOfBirth, int monthOfBirth, int dayOfBirth,
                    int sequential, char checksum) {
            this.birthplace = birthplace;
            this.yearOfBirth = yearOfBirth;
            this.monthOfBirth = monthOfBirth;
            this.dayOfBirth = dayOfBirth;
            this.sequential = sequential;
            this.checksum = checksum;
            this.idn = toString();
        }

        @Override
        public String toString() {
            if (idn != null) {
                return idn;
            }
            return isOldVersion() ?
                    String.format("%06d%02d%02d%02d%03d", birthplace, yearOfBirth - OLD_YEAR_START,
                            monthOfBirth, dayOfBirth, sequential) :
                    String.format("%06d%04d%02d%02d%03d%c", birthplace, yearOfBirth, monthOfBirth,
                            dayOfBirth, sequential, checksum);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof IDN && this.idn.equals(((IDN) o).idn);
        }

        // ///////////////////////// Info /////////////////////////
        public boolean isMale() {
            return sequential % 2 == 1;
        }

        // ///////////////////////// Validation /////////////////////////
        public boolean isOldVersion() {
            return this.checksum == '\u0000';
        }

        public boolean verifyChecksum() {
            // the pattern accepts a lower-case 'x', the computed checksum is upper-case
            return Character.toUpperCase(this.checksum) == calcChecksum();
        }

        public char calcChecksum() {
            if (this.isOldVersion()) {
                return '\u0000';
            }
            // 步骤2：前17位置乘以对应位置的系数（从左到右）
            int[] weightTable = new int[]{7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
            // 步骤3：上面每一项计算结果累加求和，再除以11（固定值），得到余数Y
            int total = 0;
            for (int i = 0; i < weightTable.length; i++) {
                total += (idn.charAt(i) - '0') * weightTable[i];
            }
            int y = total % 11;
            // 步骤4、5：余数0，对应校验码为1；余数1，对应校验码为0；余数2，对应校验码为X；余数3，对应校验码为9；余数4，对应校验码为8；余数5，对应校验码为7；余数6，对应校验码为6；余数7，对应校验码为5；余数8，对应校验码为4；余数9，对应校验码为3；余数10，对应校验码为2
            char[] lookupTable = new char[]{
                    '1', '0', 'X',
                    '9', '8', '7', '6', '5', '4', '3', '2',
            };
            return lookupTable[y];
        }

        // ///////////////////////// Factory methods /////////////////////////
        public static boolean matches(CharSequence idn) {
            return NATIONAL_ID_NUMBER.matcher(idn).matches();
        }

        public static IDN parse(CharSequence idn) {
            Matcher matcher = NATIONAL_ID_NUMBER.matcher(idn);
            if (!matcher.matches()) {
                return null;
            }
            int matcherGroupOffset = 0,
                    yearStart = 0;
            char checksum = '\u0000';
            if (idn.length() == NEW_LENGTH) {
                checksum = matcher.group(6).charAt(0);
            } else {
                matcherGroupOffset += 6;
                yearStart = OLD_YEAR_START;
            }

            return new IDN(Integer.valueOf(matcher.group(matcherGroupOffset + 1)),
                    Integer.valueOf(matcher.group(matcherGroupOffset + 2)) + yearStart,
                    Integer.valueOf(matcher.group(matcherGroupOffset + 3)),
                    Integer.valueOf(matcher.group(matcherGroupOffset + 4)),
                    Integer.valueOf(matcher.group(matcherGroupOffset + 5)), checksum);
        }

        // Province-level region codes (first two digits of the birthplace code)
        public String nameOfBirthplace() {
            int code = birthplace / 10000;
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
            return codeToName.get(code);
        }

    }
}
