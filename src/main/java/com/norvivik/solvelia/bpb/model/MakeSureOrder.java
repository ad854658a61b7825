/*
 * Order-confirmation fields that Gson binds to JSON keys; it is Serializable, so it can travel as
 * one object.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MakeSureOrder implements Serializable {

    @SerializedName("productId")
    public String productId;

    @SerializedName("skuId")
    public String skuId;

    /**
     * Primitive int, so a missing key leaves it at 0 while the strings stay null.
     */
    @SerializedName("amount")
    public int amount;

    @SerializedName("receiverId")
    public String receiverId;

    @SerializedName("deliveryMethodId")
    public String deliveryMethodId;

    @SerializedName("remark")
    public String remark;

}
