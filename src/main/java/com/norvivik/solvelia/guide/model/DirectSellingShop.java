/*
 * Gson model of a direct-selling shop entry: location, logo, distance, an optional phone list and
 * a comment preview with its total count, each filled from the JSON key on its field.
 */
package com.norvivik.solvelia.guide.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DirectSellingShop {

    @SerializedName("shopId")
    public String shopId;

    @SerializedName("shopName")
    public String shopName;

    @SerializedName("lat")
    public double latitude;

    @SerializedName("lng")
    public double longitude;

    @SerializedName("address")
    public String address;

    @SerializedName("logoPath")
    public ImageUri icon;

    /**
     * Boxed, so a missing distance key leaves it null rather than 0.
     */
    @SerializedName("distance")
    public Long distance;

    @SerializedName("mobile")
    @Nullable
    public List<String> tel;

    @SerializedName("comments")
    @Nullable
    public List<Comment> comments;

    @SerializedName("totalComments")
    public int commentCount;
}
