package com.norvivik.solvelia.shop.model;

import com.google.gson.annotations.SerializedName;

// 优惠
public class GiftVouchers {
	// 优惠券编号
	@SerializedName("voucherCode")
	public String voucherCode;
	// 使用时间
	@SerializedName("useVoucherTime")
	public String usedTime;
	// 优惠名称
	@SerializedName("voucherName")
	public String name;

}
