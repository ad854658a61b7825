package com.norvivik.solvelia.guide.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 我的优惠券列表中的一张券（优惠券或活动赠券）
 */
public class Voucher implements Serializable {

    public enum Type {
        @SerializedName("shopCouponAd")
        SHOP_COUPON_AD, // 全店通用券
        @SerializedName("signleCouponAd")
        SINGLE_COUPON_AD, // 单品券
        @SerializedName("bodyguard")
        BODYGUARD
    }

    public enum DiscountType {
        @SerializedName("discount")
        DISCOUNT, // 活动赠券
        @SerializedName("voucher")
        VOUCHER // 优惠券
    }

    @SerializedName("activityName")
    public String activityName;

    @SerializedName("activityVoucherName")
    public String activityVoucherName;

    @SerializedName("shopId")
    public String shopId;

    @SerializedName("shopName")
    public String shopName;

    @SerializedName("logoPath")
    public String logoPath;

    @SerializedName("distance")
    @Nullable
    public Long distance;

    @SerializedName("couponDiscountPrice")
    public double couponDiscountPrice;

    @SerializedName("canReducedPrice")
    public double canReducedPrice;

    @SerializedName("fullPrice")
    public double fullPrice;

    @SerializedName("voucherId")
    public String voucherId;

    @SerializedName("voucherActivityTime")
    public String voucherActivityTime;

    @SerializedName("voucherType")
    public Type voucherType;

    @SerializedName("discountType")
    public DiscountType discountType;

    @SerializedName("orderInfo")
    @Nullable
    public CouponOrderInfo orderInfo;
}
