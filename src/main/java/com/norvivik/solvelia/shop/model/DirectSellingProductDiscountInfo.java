/*
 * Gson-mapped, Serializable record for a direct-selling discount. The JSON key status fills the
 * field named state, through the nested Status enum whose four constants take the wire strings.
 * Prices are boxed, so absent values stay null, while categoryId defaults to 0.
 */
package com.norvivik.solvelia.shop.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class DirectSellingProductDiscountInfo implements Serializable{
    @SerializedName("name")
    public String name;
    @SerializedName("description")
    public String description;
    @SerializedName("imagePath")
    public List<String> imagePath;
    @SerializedName("marketPrice")
    public Double marketPrice;
    @SerializedName("discountPrice")
    public Double discountPrice;
    @SerializedName("startTime")
    public String startTime;
    @SerializedName("endTime")
    public String endTime;
    @SerializedName("categoryId")
    public int categoryId;
    @SerializedName("status")
    public Status state;
    @SerializedName("category")
    public DirectSellingCategory category;

    public enum Status {
        @SerializedName("ading")
        AD_ING,
        @SerializedName("adExpire")
        AD_EXPIRE,
        @SerializedName("adOffline")
        AD_OFFLINE,
        @SerializedName("waitAd")
        WAIT_AD
    }
}
