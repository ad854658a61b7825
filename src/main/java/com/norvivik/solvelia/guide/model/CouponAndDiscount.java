/*
 * Serializable Gson model of one coupon or discount entry in shop details, holding a title, a
 * ready-to-display price text, a direct-selling flag and whether the entry is a coupon or a
 * discount.
 */
package com.norvivik.solvelia.guide.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 商户详情数据模型中的，shop（父）/service（子）/coupon（子）的优惠折扣数据模型
 */
public class CouponAndDiscount implements Serializable {

    public enum DiscountType {
        @SerializedName("coupon")
        COUPON,
        @SerializedName("discount")
        DISCOUNT
    }

    @SerializedName("title")
    public String title; // 魔兽世界优惠券

    @SerializedName("discountPriceDesc")
    public String discountPriceDesc; // 5.0元

    @SerializedName("isDirectsellingProduct")
    public boolean isDirectsellingProduct;

    @SerializedName("discountType")
    public DiscountType discountType;
}
