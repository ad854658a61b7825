/*
 * Serializable Gson model of a coupon detail response that pairs a nested Shop record with its
 * Coupons data. Shop holds the location, contact data, a comment list with a separate total count,
 * and the product name, image description and images shown with the coupon.
 */
package com.norvivik.solvelia.guide.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券详情数据模型
 */
public class CouponsDetail implements Serializable {

    public static class Shop implements Serializable {

        @SerializedName("lng")
        public double longitude; // 当前所在经度

        @SerializedName("lat")
        public double latitude; // 当前所在纬度

        @SerializedName("shopId")
        public String shopId; // 商户ID

        @SerializedName("shopName")
        public String shopName; // 商户名称

        @SerializedName("logoPath")
        public ImageUri icon; // 商户头像

        @SerializedName("mobile")
        public String tel; // 电话

        @SerializedName("address")
        public String address; // 商户地址

        /**
         * Boxed Long, so a shop without a distance in JSON leaves this null.
         */
        @SerializedName("distance")
        public Long distance; // 商户距离

        /**
         * Stays null when the key is absent, because Gson does not substitute an empty list;
         * commentCount is a separate field and is not derived from this list.
         */
        @SerializedName("comments")
        public List<Comment> comments; // 评论列表

        @SerializedName("totalComments")
        public int commentCount; // 评论总数

        @SerializedName("productId")
        public String productId; // 商品 ID

        @SerializedName("productName")
        public String productName; // 商品名称

        @SerializedName("imageDesc")
        public String imageDesc; // 详情图片描述

        @SerializedName("imagePath")
        public List<ImageUri> images; // 详情图片列表
    }

    @SerializedName("shop")
    public Shop shop; // 商户数据

    @SerializedName("coupon")
    public Coupons coupon; // 优惠券数据
}
