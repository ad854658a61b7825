/*
 * Maps the two discount kind strings to constants for Gson.
 */
package com.norvivik.solvelia.shop.model;

import com.google.gson.annotations.SerializedName;

// 优惠类型
public enum DiscountType {
	@SerializedName("voucher")
	VOUCHER, // 优惠券

	@SerializedName("discount")
	DISCOUNT // 优惠

}
