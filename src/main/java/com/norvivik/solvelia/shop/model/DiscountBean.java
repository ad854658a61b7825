/*
 * Gson-mapped summary row for a voucher or discount ad, filled straight from JSON keys. Several
 * field names differ from their keys, such as browseQuantity from views and discountImage from
 * logoPath. Enum fields decode through DiscountAdStatus, DiscountType and CouponType. Prices are
 * boxed Double and stay null when absent, while the two booleans default to false.
 */
package com.norvivik.solvelia.shop.model;

import com.google.gson.annotations.SerializedName;

public class DiscountBean {
	// 店铺或者优惠券id
	@SerializedName("adId")
	public String adId;
	// 店铺ID
	@SerializedName("busiId")
	public String busiId;
	// 店铺id
	@SerializedName("shopId")
	public String shopId;
	// 状态
	@SerializedName("status")
	public DiscountAdStatus adStatus;
	// 浏览量
	@SerializedName("views")
	public String browseQuantity;
	// 优惠券或者店铺名称
	@SerializedName("discountName")
	public String discountName;
	//总领取数
	@SerializedName("totalReceiveds")
	public String totalReceiveds;
	// 总数量
	@SerializedName("totalVoucherCount")
	public String totalVoucherCount;
	// 图片路径
	@SerializedName("logoPath")
	public String discountImage;
	// 类型
	@SerializedName("discountType")
	public DiscountType discountType;
	// 优惠券类型
	@SerializedName("voucherType")
	public CouponType voucherType;
	// 原价
	@SerializedName("originalPrice")
	public Double originalPrice;
	// 优惠价
	@SerializedName("canReducedPrice")
	public Double canReducedPrice;
	// 面值
	@SerializedName("voucherPrice")
	public Double voucherPrice;
	// 会员价
	@SerializedName("fullPrice")
	public Double fullPrice;
	// 市场价
	@SerializedName("marketPrice")
	public Double marketPrice;
	// 是否是直销商品
	@SerializedName("isDirectsellingProduct")
	public boolean isDirectsellingProduct;
	@SerializedName("hasLimitCoupons")
	public boolean hasLimitCoupons;

}
