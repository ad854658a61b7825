/*
 * Shop entry parsed by Gson; bookCount and distance are boxed, so missing JSON fields stay null
 * instead of becoming 0.
 */
package com.norvivik.solvelia.bread.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ActivityShop implements Serializable {

    @SerializedName("shopId")
    public String shopId;

    @SerializedName("shopName")
    public String shopName;

    @SerializedName("address")
    public String address;

    @SerializedName("bookCount")
    public Integer bookCount;

    @SerializedName("distance")
    public Long distance;
}
