/*
 * Gson model of a payment order reply: number, total, status, item count, coupon, and nested extra
 * fields for the payment step.
 */
package com.norvivik.solvelia.guide.model;

import com.google.gson.annotations.SerializedName;

public class PayOrder {

    @SerializedName("orderNo")
    public String orderNo;

    @SerializedName("totalPayPrice")
    public int totalPayPrice;

    @SerializedName("payStatus")
    public String payStatus;

    @SerializedName("totalNum")
    public int totalNum;

    @SerializedName("couponId")
    public String couponId;

    @SerializedName("extraInfo")
    public ExtraInfo extraInfo;

    /**
     * Prepay id, nonce, timestamp, signature and package text, all as plain strings. The JSON key
     * "packages" is read into packageValue.
     */
    public class ExtraInfo {

        @SerializedName("prepayid")
        public String prepayid;

        @SerializedName("noncestr")
        public String noncestr;

        @SerializedName("timestamp")
        public String timestamp;

        @SerializedName("sign")
        public String sign;

        @SerializedName("packages")
        public String packageValue;
    }
}
