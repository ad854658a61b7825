/*
 * Result of placing an order: its id and the price to pay, read by Gson.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderResult implements Serializable {

    @SerializedName("orderId")
    public String orderId;

    @SerializedName("payPrice")
    public double payPrice;

}
