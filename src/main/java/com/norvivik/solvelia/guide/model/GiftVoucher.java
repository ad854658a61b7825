/*
 * Gson model of a gift voucher activity: names, an HTML link, activity time text, a received
 * count, price and shop. Its kind and claim status are mapped from JSON strings through the nested
 * enums.
 */
package com.norvivik.solvelia.guide.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GiftVoucher implements Serializable {

    @SerializedName("activityName")
    public String activityName;

    @SerializedName("staticHtml")
    public String staticHtml;

    @SerializedName("couponActivityTime")
    public String couponActivityTime;

    @SerializedName("totalReceiveds")
    public Integer totalReceiveds;

    @SerializedName("activityId")
    public Integer activityId;

    @SerializedName("activityDesc")
    public String activityDesc;

    @SerializedName("voucherName")
    public String voucherName;

    @SerializedName("voucherId")
    public String voucherId;

    @SerializedName("imagePath")
    public String imagePath;

    @SerializedName("voucherType")
    public Type voucherType;

    @SerializedName("status")
    public State status;

    @SerializedName("voucherPrice")
    public double voucherPrice;

    @SerializedName("shopId")
    public String shopId;


    /**
     * Kind of voucher. Gson matches each constant by its SerializedName string, not by the
     * constant name.
     */
    public enum Type {
        @SerializedName("activity") ACTIVITY,
        @SerializedName("bodyguard") BODYGUARD
    }

    /**
     * Claim status. Each constant is read from the JSON string in its SerializedName, so renaming
     * a constant does not affect parsing, but changing the string does.
     */
    public enum State {
        @SerializedName("hasReceived") HAS_RECEIVED,
        @SerializedName("notReceiving") NOT_RECEIVING,
        @SerializedName("noBread") HAS_ROBBED,
        @SerializedName("processing") PROCESSING,
        @SerializedName("noStart") NOT_START,
        @SerializedName("activityIsFinish") HAS_END
    }

}
