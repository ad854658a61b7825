package com.norvivik.solvelia.body.i.util;

/**
 * 全局变量
 * 
 *
 */
public class Globle {
	/** 获取支付配置 */
	public static final String ACTION_GET_PAYMENT_CONFIG = "action_get_payment_config";

}
