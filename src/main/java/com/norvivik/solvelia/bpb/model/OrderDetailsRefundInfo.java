/*
 * Refund entry whose refundType is read through RefundStatus' SerializedName values; unmatched
 * text gives null.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

public class OrderDetailsRefundInfo {

    @SerializedName("refundOrderId")
    public String refundOrderId;

    @SerializedName("createTime")
    public String createTime;

    @SerializedName("description")
    public String description;

    @SerializedName("refundType")
    public RefundStatus refundType;
}
