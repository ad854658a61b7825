/*
 * Validates strings against fixed regular expressions: check tests a phone number, and checkStr
 * runs any given pattern against the whole input.
 */
package com.norvivik.solvelia.body.i.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * In PWD_EXPRESSION the unescaped +-= is a range from '+' to '=', so ',', '.' and '<' also pass.
 * USERNAME_EXPRESSION allows 5 to 25 characters in total.
 */
public class MobileCheckUtil {
	private static final String TAG = "MobileCheckUtil";
	
	// 用户名检验
	public static final String USERNAME_EXPRESSION = "^[a-zA-Z_][a-zA-Z0-9_]{4,24}$";
	
	//检查输入为中文
	public static final String CHINESE_EXPRESSION = "^[\u4e00-\u9fa5]+$";
	
	//检查邮箱
	public static final String EMAIL_EXPRESSION = "^([&'+\\-\\d=A-Z_a-z]+(?:\\.[&'+\\-\\d=A-Z_a-z]+)*)@((?:[\\dA-Za-z](?:[-\\dA-Za-z]*[\\dA-Za-z])?\\.)+[A-Za-z][-A-Za-z]*[A-Za-z])$";
	
	//检查电话
	public static final String PHONE_EXPRESSION = "(^(13|14|15|17|18)[0-9]{9}$)";
	
	//检查密码【6到12位英文、数字和符号】
	public static final String PWD_EXPRESSION = "^[A-Za-z0-9~`'!@#$%^*()_+-=\\[\\]\\{\\}|:;\\?/]{6,12}$";

	// 检查汉字和字母
	public static final String CN_AND_EN_EXPRESSION = "^[\u4e00-\u9fa5a-zA-Z]*$";
	
	// 检查汉字和字母和数字组合
	public static final String CN_AND_EN_AND_NUM_EXPRESSION = "^[\u4e00-\u9fa5a-zA-Z\\d]*$";
	
	/**
	 * 检查电话的正则表达式
	 */
	public static boolean check(String numberString) {
		return checkStr(numberString, PHONE_EXPRESSION);
	}
	
	
	/**
	 * 正则对比
	 */
	public static boolean checkStr(String inputString, String expression) {
		boolean checkResult = false;

		// Empty input is rejected before matching, so the * patterns such as CN_AND_EN_EXPRESSION
		// never accept an empty string here.
		if (inputString == null || inputString.equals("")) {
			return false;
		}

		if (expression == null || expression.equals("")) {
			return false;
		}
		
		Logger.D(TAG, "checkStr<<<expression:" + expression);

		Pattern p = Pattern.compile(expression);
		Matcher m = p.matcher(inputString);
		// matches() needs the whole string to fit: "13812345678" passes PHONE_EXPRESSION, but
		// "138123456789" does not.
		checkResult = m.matches();

		Logger.D(TAG, "checkStr<<<check result:" + checkResult);
		
		return checkResult;
	}
}
