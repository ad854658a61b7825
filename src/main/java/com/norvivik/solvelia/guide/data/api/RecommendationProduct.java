package com.norvivik.solvelia.guide.data.api;

import com.norvivik.solvelia.guide.model.ImageUri;
import com.google.gson.annotations.SerializedName;

/**
 * 推荐商品
 */
public class RecommendationProduct {

    @SerializedName("itemId")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("currentPrice")
    public double price;

    @SerializedName("logoPath")
    public ImageUri icon;
}
