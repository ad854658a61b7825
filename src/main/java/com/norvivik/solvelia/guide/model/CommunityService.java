/*
 * Serializable Gson model of a community service listing with prices, category, view count, images
 * and per-user flags. The nullable Boolean flags are read through helper methods, each of which
 * picks a default when the server omits the flag.
 */
package com.norvivik.solvelia.guide.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

// 社区服务
public class CommunityService implements Serializable {

    @SerializedName("communityServiceId")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("description")
    public String description;
    @SerializedName("logoPath")
    public ImageUri icon;
    @SerializedName("currentPrice")
    public double price;
    @SerializedName("originalPrice")
    @Nullable
    public double oldPrice;
    @SerializedName("hasDiscount")
    @Nullable
    public Boolean discounting; // 是否有折扣
    @SerializedName("communityServiceCategory")
    public String departmentName; // 分类名
    @SerializedName("views")
    public Integer views; // 浏览量
    @SerializedName("hasCollect")
    @Nullable
    public Boolean collected; // 已被收藏
    @SerializedName("isValid")
    @Nullable
    public Boolean valid; // 该服务有效？
    @SerializedName("discountPrice")
    public double discountingPrice; // 折扣价
    @SerializedName("distance")
    @Nullable
    public Long distance; // 距离
    @SerializedName("imagePaths")
    @Nullable
    public List<ImageUri> images;

    public CommunityService() {}

    public CommunityService(String id) {
        this.id = id;
    }

    // 该服务是否有效？
    public boolean isValid() {
        // A missing flag counts as valid: null or TRUE yields true, and only an explicit FALSE
        // yields false.
        return valid == null || valid;
    }

    // 该服务是否打折？
    public boolean isDiscounting() {
        // Unlike isValid, a missing flag here means no discount: only an explicit TRUE yields
        // true.
        return discounting != null && discounting;
    }

    // 该服务是否被收藏？
    public boolean collected() {
        // Applies the same null-as-false rule to the collected flag; the method shares its name
        // with the field, and Java keeps the two apart.
        return collected != null && collected;
    }
}
