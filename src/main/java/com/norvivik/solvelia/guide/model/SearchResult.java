/*
 * Gson model of one search hit: a coupon-or-discount summary and the shop, whose type comes from
 * CouponsDetail.
 */
package com.norvivik.solvelia.guide.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SearchResult implements Serializable{

    @SerializedName("couponAndDiscount")
    public CouponAndDiscount couponAndDiscount;

    @SerializedName("shop")
    public CouponsDetail.Shop shop;

    /**
     * Summary with price description text, whether the entry is a coupon or a discount, and a
     * direct-selling flag. Gson reads the type by its SerializedName strings.
     */
    public static class CouponAndDiscount implements Serializable {

        @SerializedName("shopId")
        public String title;

        @SerializedName("discountPriceDesc")
        public String discountPriceDesc;

        @SerializedName("discountType")
        public DiscountType discountType;

        @SerializedName("isDirectsellingProduct")
        public boolean isDirectsellingProduct;

        public enum DiscountType {

            @SerializedName("coupon") COUPON,
            @SerializedName("discount") DISCOUNT
        }
    }

}
