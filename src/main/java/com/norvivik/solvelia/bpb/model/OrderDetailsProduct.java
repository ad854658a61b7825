/*
 * Product line of an order detail. price is a boxed Double that stays null when absent, and amount
 * is read as a String, unlike the int amount in OrderProduct.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

public class OrderDetailsProduct {

    @SerializedName("productId")
    public String productId;

    @SerializedName("productName")
    public String productName;

    @SerializedName("subOrderId")
    public String subOrderId;

    @SerializedName("productImage")
    public String productImage;

    @SerializedName("skuDescription")
    public String skuDescription;

    @SerializedName("price")
    public Double price;

    @SerializedName("amount")
    public String amount;
}
