/*
 * Gson model of one order's detail view, returned by both getOrderDetails and
 * getOrderDetailsAfterSell. It gathers product, receiver, seller, status, logistics and refund
 * data, with every timestamp kept as a raw string.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

/**
 * bpb订单详细信息
 */
public class BpbOrderDetailsInfo {

    @SerializedName("orderId")
    public String orderId;
    @SerializedName("product")
    public OrderDetailsProduct product;
    /**
     * Boxed Double, so a missing totalPrice stays null rather than 0, and unboxing it without a
     * null check would throw.
     */
    @SerializedName("totalPrice")
    public Double totalPrice;
    @SerializedName("receiver")
    public Receiver receiver;
    @SerializedName("seller")
    public OrderDetailsSeller seller;
    @SerializedName("status")
    public OrderDetailsStatus status;
    @SerializedName("logi")
    public OrderDetailsLogi logi;
    @SerializedName("refundInfo")
    public OrderDetailsRefundInfo refundInfo;
    @SerializedName("createTime")
    public String createTime;
    @SerializedName("payTime")
    public String payTime;
    @SerializedName("deliveryTime")
    public String deliveryTime;
    @SerializedName("confirmTime")
    public String confirmTime;
    @SerializedName("statusDescription")
    public String statusDescription;
    @SerializedName("timeOut")
    public String timeOut;
    @SerializedName("isSupportRefund")
    public boolean isSupportRefund;
    @SerializedName("isTimeOutRefund")
    public boolean isTimeOutRefund;
    /**
     * Holds the AfterSell object, with both the status constant and its description, not a bare
     * status.
     */
    @SerializedName("afterSellStatus")
    public AfterSell afterSellStatus;
    @SerializedName("orderCancelReason")
    public String orderCancelReason;

    /**
     * Seller fields for the order view only, separate from BPBSeller and without a shop status.
     */
    public class OrderDetailsSeller {
        @SerializedName("sellerShopId")
        public String sellerShopId;
        @SerializedName("sellerShopName")
        public String sellerShopName;
        @SerializedName("sellerPhone")
        public String sellerPhone;
    }
}
