/*
 * Gson model of a direct-selling product: name, logo, market and discounted prices, description,
 * discount id, view count and detail images. hasShowMarketPrice says whether the market price is
 * to be displayed. views and images are object types that stay null when absent from JSON.
 */
package com.norvivik.solvelia.guide.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 商品信息数据模型（规范/详情）
 */
public class DirectSellingProduct {

    @SerializedName("name")
    public String name; // 商品名称

    @SerializedName("logoPath")
    public ImageUri logoPath; // 商品图片

    @SerializedName("marketPrice")
    public double marketPrice; // 市场价格

    @SerializedName("discountPrice")
    public double discountPrice; // 折扣价格

    @SerializedName("description")
    public String description; // 商品描述信息

    @SerializedName("discountId")
    public String discountId; // 折扣 ID

    @SerializedName("views")
    @Nullable
    public Integer views; // 浏览量

    // 商品信息 结束

    @SerializedName("hasShowMarketPrice")
    public boolean hasShowMarketPrice; // 是否展示门市价

    @SerializedName("descriptionImagePath")
    @Nullable
    public List<ImageUri> images; // 商品详情图片列表
}
