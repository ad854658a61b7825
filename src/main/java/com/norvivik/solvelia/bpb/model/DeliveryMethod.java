/*
 * One delivery option with an id, a display name and a double price.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeliveryMethod implements Serializable {
    @SerializedName("deliveryMethodId")
    public String deliveryMethodId;
    @SerializedName("name")
    public String name;
    @SerializedName("price")
    public double price;
}
