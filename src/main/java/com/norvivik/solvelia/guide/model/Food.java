/*
 * Pairs one food shop with its list of coupon and discount entries, as read from JSON.
 */
package com.norvivik.solvelia.guide.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Food implements Serializable {

    @SerializedName("shop")
    public FoodShop shop;

    @SerializedName("couponAndDiscount")
    public List<CouponAndDiscount> couponAndDiscount;
}
