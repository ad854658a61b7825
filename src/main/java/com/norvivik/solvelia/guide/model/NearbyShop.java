/*
 * Gson model of a nearby shop: logo, id, name, description and distance.
 */
package com.norvivik.solvelia.guide.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NearbyShop implements Serializable {

    @SerializedName("logoPath")
    public ImageUri logoPath;

    @SerializedName("shopId")
    public String shopId;

    @SerializedName("shopName")
    public String shopName;

    @SerializedName("description")
    public String description;

    /**
     * Primitive, so a missing key leaves 0 rather than null.
     */
    @SerializedName("distance")
    public long distance;
}
