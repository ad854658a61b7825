/*
 * Lazily created, unsynchronized singleton that only holds one PaymentConfig in a public field for
 * other code to set and read.
 */
package com.norvivik.solvelia.body.i.util;

import com.norvivik.solvelia.body.i.model.PaymentConfig;

public class PaymentConfigUtil {
	
	public PaymentConfig protectConfig;
	
	private static PaymentConfigUtil paymentConfigUtil;
	
	private PaymentConfigUtil(){
		
	}
	public static PaymentConfigUtil getInstance(){
		if (paymentConfigUtil == null) {
			paymentConfigUtil = new PaymentConfigUtil();
		}
		return paymentConfigUtil;
	}

}
