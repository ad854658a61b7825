/*
 * Serializable product line embedded in OrderDetails.product; price is a nullable Double and
 * amount a primitive int that reads 0 when missing.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class OrderProduct implements Serializable {

    @SerializedName("productId")
    public String productId;

    @SerializedName("productName")
    public String productName;

    @SerializedName("productImage")
    public String productImage;

    @SerializedName("skuDescription")
    public String skuDescription;

    @SerializedName("price")
    public Double price;

    @SerializedName("amount")
    public int amount;

    @SerializedName("subOrderId")
    public String subOrderId;


}
