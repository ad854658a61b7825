/*
 * String and number helpers that mostly turn bad input into a default value (0, "", false or an
 * empty list) instead of throwing; the null cases below are the exceptions.
 */
package com.norvivik.solvelia.shop.utils;

import com.norvivik.solvelia.common.util.Texts;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

public class StringUtil {

  private final static String SPACE = "    ";

  /**
   * 判断字符串是否不为空且不为空白字符
   */
  public static boolean isNotBlank(String str) {
    return str != null && !"".equals(str.trim());
  }

  /**
   * 把字符串用逗号分隔返回字符数组
   */
  public static List<String> splitStringToStringArray(String str) {
    // null gives an immutable empty list. Blank pieces are dropped but kept ones are not trimmed,
    // so "a, ,b" gives ["a","b"] and "a, b" gives ["a"," b"].
    if (str == null) {
      return Collections.emptyList();
    }
    List<String> list = new ArrayList<>();
    String[] arr = str.split(",");
    for (String s : arr) {
      if (isNotBlank(s)) {
        list.add(s);
      }
    }
    return list;
  }

  public static int intValue(String str) {
    int result = 0;
    try {
      // Non-numeric, null or out-of-range text such as "2147483648" falls to the catch and yields
      // 0.
      result = Integer.valueOf(str);
    } catch (NumberFormatException e) {
    }
    return result;
  }

  /**
   * 判断字符串是整型
   */
  public static boolean isNumeric(String str) {
    if ("".equals(str)) {
      return false;
    }
    // The whole string must be ASCII digits, so "-1" and "1.5" fail; null throws from matcher().
    Pattern pattern = Pattern.compile("[0-9]*");
    return pattern.matcher(str).matches();
  }

  /**
   * 转换位置显示格式
   */
  public static String convertDistance(double distance) {
    String result = "";

    // 如果没有距离为空
    if (distance < 0) return "距离没有获取到";

    // 小于1000米
    if (distance < 1000) {
      // Below 1000 the text before the decimal point is kept, truncating rather than rounding:
      // 523.9 gives "523米".
      result = String.valueOf(distance).substring(0, String.valueOf(distance).indexOf(".")) + "米";
    } else {
      distance = distance / 1000;
      BigDecimal bd = new BigDecimal(distance);
      // Kilometres are rounded half-up to one place: 1234 becomes 1.234, then 1.2, giving "1.2
      // 千米".
      bd = bd.setScale(1, BigDecimal.ROUND_HALF_UP);
      distance = bd.doubleValue();
      result = distance + " 千米";
    }
    return result;
  }

  /**
   * 把整数格式化为至少两位的字符串
   */
  public static String formateIntToStr(int value) {

    // Pads to at least two digits: 5 gives "05", while 123 stays "123".
    DecimalFormat decimalFormat = new DecimalFormat("00");
    return decimalFormat.format(value);
  }

  public static String trim(CharSequence input) {
    return input == null ? "" : input.toString().trim();
  }

  public static String listToString(List<String> addressBean) {
    String sb = "";
    // Joins with commas and no trailing comma: ["a","b"] gives "a,b", and an empty list gives "".
    for (int i = 0; i < addressBean.size(); i++) {
      sb += addressBean.get(i);
      if (i != addressBean.size() - 1) {
        sb += ",";
      }
    }
    return sb;
  }

  public static String formateString(String format, Object... args) {
    String str = "";
    try {
      // A mismatch between pattern and arguments throws inside format; the trace is printed and ""
      // is returned.
      str = String.format(format, args);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return str;
  }

  public static String arrayByteToString(byte[] bytes) {
    String str = "";
    try {
      if (bytes != null) {
        str = new String(bytes, "UTF-8");
      }
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return str;
  }

  /**
   * 把数字转换字符串型数
   */
  public static String formateNumberToString(Object number, String pattern) {
    // format(Object) accepts Number values; pattern "0.00" turns 3.14159 into "3.14".
    DecimalFormat decimalFormat = new DecimalFormat(pattern);
    return decimalFormat.format(number);
  }

  /**
   * 得到空字符串
   */
  public static String getEmptyString() {
    return "";
  }

  /**
   * 拼接地址
   *
   * @param province 省
   * @param city 市
   * @param region 区县
   *
   * @return 拼接的地址信息
   */
  public static String spliceAddress(String province, String city, String region) {

    return Texts.join(StringUtil.SPACE, new String[] { province, city, region }, true, null);
  }

  public static boolean isInteger(String strInt) {
    boolean isInt = false;
    try {
      Integer.parseInt(strInt);
      isInt = true;
    } catch (NumberFormatException e) {

    }
    return isInt;
  }


  public static boolean isDouble(String value) {
    boolean isDouble = false;
    try {
      Double.parseDouble(value);
      // Parsing alone is not enough, because the text must also contain a point, so "1e5" and "5"
      // give false. null throws NullPointerException from parseDouble, which is not caught.
      if (value.contains(".")) {
        isDouble = true;
      } else {
        isDouble = false;
      }
    } catch (NumberFormatException e) {
    }
    return isDouble;
  }

  /**
   * 判断一个字符串是否为数字
   */
  public static boolean isNumber(String str){
    boolean result = false;
    //是否为整数
    if(isInteger(str)){
      result = true;
    }else if(isDouble(str)){
      //是否为小数
      result = true ;
    }
    return result ;
  }
}
