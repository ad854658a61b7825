/*
 * Delivery address that Gson reads. zone reuses SellerShopZone's integer codes, and the class is
 * Serializable with each field type it holds.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Receiver implements Serializable {
    @SerializedName("receiverId")
    public String receiverId;

    @SerializedName("receiverName")
    public String receiverName;

    /**
     * No SerializedName, so under Gson's default naming it binds to the JSON key city.
     */
    public String city;

    @SerializedName("mobile")
    public String mobile;

    // 邮 编
    @SerializedName("zip")
    public String zip;

    @SerializedName("address")
    public String address;

    /**
     * Primitive, so it reads false unless the JSON sets it.
     */
    @SerializedName("isDefault")
    public boolean isDefault;

    @SerializedName("zone")
    public SellerShopZone zone;

}
