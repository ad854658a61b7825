/*
 * Gson model of a coupon claim reply: coupon id, claim result and single price.
 */
package com.norvivik.solvelia.guide.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ReceiveTicket implements Serializable{

    @SerializedName("couponId")
    public String couponId;

    @SerializedName("receiveStatus")
    public Status status;

    @SerializedName("singlePrice")
    public double singlePrice;


    /**
     * Claim result matched from "success", "fail" or "charge". Any other string leaves the field
     * null.
     */
    public enum Status {
        @SerializedName("success") SUCCESS,
        @SerializedName("fail") FAIL,
        @SerializedName("charge") CHARGE
    }
}
