/*
 * One price section pairing a double price with an integer min.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class BPBProductPricesSection implements Serializable {
    @SerializedName("price")
    public double price;
    @SerializedName("min")
    public int min;
}
