/*
 * Gson model for one used voucher record: its code, use time, order id and discount. The discount
 * is a boxed Double, so an absent value stays null.
 */
package com.norvivik.solvelia.shop.model;

import com.google.gson.annotations.SerializedName;

public class TicketVouchers {
    @SerializedName("voucherCode")
    public String voucherCode;
    @SerializedName("usedTime")
    public String usedTime;
    @SerializedName("couponDiscountPrice")
    public Double couponDiscountPrice ;
    @SerializedName("orderId")
    public String orderId;
}
