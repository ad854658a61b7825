package com.norvivik.solvelia.guide.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 付费优惠券的订单：购买页填写，支付页使用
 */
public class TicketOrder implements Serializable {

    @SerializedName("orderNo")
    public String orderNo; // 订单号

    @SerializedName("totalPayPrice")
    public double totalPayPrice; // 应付总额

    @SerializedName("ticketPrice")
    public Double ticketPrice; // 单价

    @SerializedName("number")
    public int number = 1; // 数量

    @SerializedName("ticketName")
    public String ticketName;

    @SerializedName("shopName")
    public String shopName;

    @SerializedName("productId")
    public String productId;

    @SerializedName("couponAdId")
    public String couponAdId;
}
