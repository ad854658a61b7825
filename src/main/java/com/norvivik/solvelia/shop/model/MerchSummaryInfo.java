/*
 * Gson-mapped, Serializable merchant summary. Some figures arrive as strings: totalVouchersAds,
 * totalDiscountAds and perfectionDegree. The publish limits and authenticationState are ints that
 * default to 0, and the booleans default to false when their keys are missing.
 */
package com.norvivik.solvelia.shop.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MerchSummaryInfo implements Serializable {
	@SerializedName("shopName")
	public String shopName;
	@SerializedName("shopBusinessType")
	public String shopBusinessType;
	@SerializedName("address")
	public String address;
	@SerializedName("logoPath")
	public String logoPath;
	@SerializedName("perfectionDegree")
	public String perfectionDegree;
	@SerializedName("authenticationState")
	public int authenticationState;
	@SerializedName("isAuthentication")
	public boolean isAuthentication;
	@SerializedName("totalVouchersAds")
	public String totalVouchersAds;
	@SerializedName("totalDiscountAds")
	public String totalDiscountAds;
	// 可以发布优惠券数量
	@SerializedName("allowPublishVouchersAdMaxNum")
	public int allowPublishVouchersAdMaxNum;
	// 可以发布优惠数量
	@SerializedName("allowPublishDiscountAdMaxNum")
	public int allowPublishDiscountAdMaxNum;

	@SerializedName("hasAllowDirectselling")
	public boolean hasAllowDirectselling;

}
