/*
 * Gson model of refund terms: percentage and time arrive as strings and stay unparsed, and isAllow
 * is a boolean.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * bpb商品退货信息
 */
public class BPBProductRefundInfo implements Serializable {
    @SerializedName("percentage")
    public String percentage;
    @SerializedName("time")
    public String time;
    @SerializedName("isAllow")
    public boolean isAllow;
}
