package com.norvivik.solvelia.ext.wxpay.util;

/**
 * Static values for the WeChat Pay helpers. This class holds no state.
 */
public class Constants {

	/**
	* WeChat Pay merchant id
	*/
	public static final String MCH_ID="YOUR_MCH_ID";
}
