/*
 * Gson model of a food shop summary: id, name, logo, and a distance that may be absent.
 */
package com.norvivik.solvelia.guide.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FoodShop implements Serializable {

    @SerializedName("shopId")
    public String shopId;

    @SerializedName("shopName")
    public String shopName;

    /**
     * Stays null when the JSON omits the key.
     */
    @SerializedName("distance")
    @Nullable
    public Long distance;

    @SerializedName("logoPath")
    public ImageUri img;
}
