/*
 * Payment data that Gson reads: the pay type, the order number and payment id, an ExtraInfo block
 * of signing fields, and totals. totalPayPrice is an int while money is a double.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

public class PayOrder {

    @SerializedName("payType")
    public String payType;

    @SerializedName("orderNo")
    public String orderNo;

    @SerializedName("paymentId")
    public String paymentId;

    @SerializedName("extraInfo")
    public ExtraInfo extraInfo;

    /**
     * Holds the payment signing fields that travel under the extraInfo key.
     */
    public class ExtraInfo {
        @SerializedName("timestamp")
        public String timestamp;

        /**
         * The JSON key packages maps to packageValue, since package is a reserved word in Java.
         */
        @SerializedName("packages")
        public String packageValue;

        @SerializedName("noncestr")
        public String noncestr;

        @SerializedName("prepayid")
        public String prepayid;

        @SerializedName("sign")
        public String sign;

        @SerializedName("verifyKey")
        public String verifyKey;

        @SerializedName("aliPayPID")
        public String aliPayPID;
    }

    @SerializedName("payStatus")
    public String payStatus;

    @SerializedName("notifyUrl")
    public String notifyUrl;

    @SerializedName("couponId")
    public String couponId;

    /**
     * Primitives, so missing totals read as 0.
     */
    @SerializedName("totalNum")
    public int totalNum;

    @SerializedName("totalPayPrice")
    public int totalPayPrice;

    @SerializedName("money")
    public double money;
}
