/*
 * Region codes for a shop or receiver; missing keys read as 0 because the fields are primitive
 * ints.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SellerShopZone implements Serializable {

    @SerializedName("province")
    public int province;

    @SerializedName("city")
    public int city;

    @SerializedName("region")
    public int region;
}
