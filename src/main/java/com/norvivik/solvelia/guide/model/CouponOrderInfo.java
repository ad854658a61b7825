/*
 * Serializable Gson model of a coupon's order, holding the order number and the amount actually
 * paid.
 */
package com.norvivik.solvelia.guide.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CouponOrderInfo implements Serializable {

    @SerializedName("orderNo")
    public String orderNo; // 订单号

    @SerializedName("payPrice")
    public double payPrice; // 实付款
}
