/*
 * Full order view that Gson fills from one JSON object. It nests the seller, the receiver address,
 * logistics data in Logi, and one OrderProduct, next to the order's own price, times and status.
 * Every nested type used here is Serializable except BPBSeller, whose code is not shown.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderDetails implements Serializable {
    @SerializedName("orderId")
    public String orderId;

    @SerializedName("totalPrice")
    public double totalPrice;

    @SerializedName("timeOut")
    public String timeOut;

    @SerializedName("createTime")
    public String createTime;

    @SerializedName("statusDescription")
    public String statusDescription;

    @SerializedName("status")
    public OrderStatus status;

    @SerializedName("seller")
    public BPBSeller seller;

    @SerializedName("receiver")
    public Receiver receiver;

    @SerializedName("logi")
    public Logi logi;

    @SerializedName("product")
    public OrderProduct product;

    /**
     * Logistics for the order; logiPrice is a primitive double, so a missing price reads as 0.0.
     */
    public class Logi implements Serializable {
        @SerializedName("logiCode")
        public String logiCode;

        @SerializedName("logiCorp")
        public String logiCorp;

        @SerializedName("logiCreate")
        public String logiCreate;

        @SerializedName("logiPrice")
        public double logiPrice;
    }

}
