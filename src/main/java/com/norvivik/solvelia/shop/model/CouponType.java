/*
 * Maps the two wire strings for a coupon ad kind to constants for Gson.
 */
package com.norvivik.solvelia.shop.model;

import com.google.gson.annotations.SerializedName;

public enum CouponType {
	@SerializedName("shopCouponAd")
	SHOP_COUPON_AD, //多人
	@SerializedName("signleCouponAd")
	SINGLE_COUPON_AD   //单人

}
