package com.norvivik.solvelia.guide.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 商户数据模型
 */
public class Shop implements Serializable {

    @SerializedName("shopId")
    public String id;

    @SerializedName("shopName")
    public String name;

    @SerializedName("address")
    public String address;

    @SerializedName("description")
    public String description;

    @SerializedName("linkman")
    public String linkman; // 联系人

    @SerializedName("logoPath")
    public ImageUri icon;

    @SerializedName("imagePaths")
    @Nullable
    public List<ImageUri> images;

    @SerializedName("mobile")
    @Nullable
    public List<String> tel;

    @SerializedName("distance")
    @Nullable
    public Long distance;

    @SerializedName("lat")
    public double latitude;

    @SerializedName("lng")
    public double longitude;

    @SerializedName("comments")
    @Nullable
    public List<Comment> comments;

    @SerializedName("totalComments")
    public int commentCount;

    @SerializedName("hasCollect")
    @Nullable
    public Boolean collected;

    @SerializedName("isValid")
    @Nullable
    public Boolean valid;

    @SerializedName("hasService")
    @Nullable
    public Boolean hasService;

    @SerializedName("hasProduct")
    @Nullable
    public Boolean hasProduct;

    @SerializedName("homeDelivery")
    @Nullable
    public Boolean homeDelivery; // 是否送货上门

    public Shop() {
    }

    public Shop(String id) {
        this.id = id;
    }

    public boolean collected() {
        return collected != null && collected;
    }

    public boolean hasService() {
        return hasService != null && hasService;
    }

    public boolean isValid() {
        return valid == null || valid;
    }
}
