package com.norvivik.solvelia.guide.data.api;

import com.norvivik.solvelia.guide.model.Coupons;
import com.norvivik.solvelia.guide.model.DiscountProduct;
import com.norvivik.solvelia.guide.model.Shop;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 商户详情：商户和它的优惠券、折扣商品
 */
public class ShopDetail {

    @SerializedName("shop")
    public Shop shop;

    @SerializedName("couponAndDiscount")
    public List<CouponAndDiscount> couponAndDiscounts;

    /**
     * type "discount" fills discountProduct, type "singleAndAllCoupon" fills singleAndAllCoupon.
     */
    public static class CouponAndDiscount {

        @SerializedName("type")
        public String type;

        @SerializedName("singleAndAllCoupon")
        public Coupons singleAndAllCoupon;

        @SerializedName("discount")
        public DiscountProduct discountProduct;
    }
}
