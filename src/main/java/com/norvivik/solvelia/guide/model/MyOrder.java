/*
 * Gson model of one order in an order list: number, shop, product, total paid, order time text,
 * status and logo.
 */
package com.norvivik.solvelia.guide.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MyOrder implements Serializable{

    @SerializedName("orderNo")
    public String orderNo;

    @SerializedName("shopName")
    public String shopName;

    @SerializedName("productName")
    public String productName;

    @SerializedName("totalPayPrice")
    public double totalPayPrice;

    @SerializedName("orderTime")
    public String orderTime;

    @SerializedName("orderStatus")
    public OrderState orderStatus;

    @SerializedName("logoPath")
    public ImageUri logoPath;

    /**
     * Order status matched from the JSON strings "paid", "unPaid" and "overdue". Any other string
     * leaves the field null.
     */
    public enum OrderState{

        @SerializedName("paid") PAID,

        @SerializedName("unPaid") UNPAID,

        @SerializedName("overdue") OVERDUE

    }
}
