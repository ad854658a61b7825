/*
 * Summary row for one order as Gson reads it. It holds timestamps as strings, shop and product
 * references, price and quantity, and the OrderStatus and AfterSell states. Boolean and numeric
 * fields are primitives, so absent keys read as false or 0.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

public class Order {

    @SerializedName("orderId")
    public String orderId;

    @SerializedName("createTime")
    public String createTime;

    @SerializedName("payTime")
    public String payTime;

    @SerializedName("deliveryTime")
    public String deliveryTime;

    @SerializedName("receivedTime")
    public String receivedTime;

    @SerializedName("sellerShopId")
    public String sellerShopId;

    @SerializedName("sellerShopName")
    public String sellerShopName;

    /**
     * Declared as int here, while most other models keep productId as a String; a non-numeric id
     * in the JSON fails to parse.
     */
    @SerializedName("productId")
    public int productId;

    @SerializedName("productImage")
    public String productImage;

    @SerializedName("isSupportRefund")
    public boolean isSupportRefund;

    @SerializedName("totalPrice")
    public double totalPrice;

    @SerializedName("amount")
    public int amount;

    // 子订单数量
    @SerializedName("subOrderAmount")
    public int subOrderAmount;

    /**
     * Parsed through OrderStatus' SerializedName values; text that matches none of them leaves
     * status null.
     */
    @SerializedName("status")
    public OrderStatus status;

    @SerializedName("statusDescription")
    public String statusDescription;

    /*是否支持售后服务*/
    @SerializedName("isTimeOutRefund")
    public boolean isTimeOutRefund;

    @SerializedName("afterSellStatus")
    public AfterSell afterSellStatus;

    /*是否已设置专营/代理*/
    @SerializedName("hasAllowDirectselling")
    public boolean hasAllowDirectselling;
}
