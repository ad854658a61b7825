package com.norvivik.solvelia.guide.data.api;

import com.google.gson.annotations.SerializedName;

/**
 * 购买付费优惠券的下单请求体
 */
public class TicketOrderRequest {

    @SerializedName("totalPayPrice")
    public final double totalPayPrice;

    public TicketOrderRequest(double totalPayPrice) {
        this.totalPayPrice = totalPayPrice;
    }
}
