/*
 * Catalog product read by Gson, with price, discount, collection, description images, view count
 * and validity, plus constructors that rebuild a product from an order line or a recommendation.
 * Optional flags are boxed and read through helper methods that choose a default when the key was
 * absent.
 */
package com.norvivik.solvelia.guide.model;

import android.support.annotation.Nullable;

import com.norvivik.solvelia.guide.data.api.RecommendationProduct;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Product implements Serializable {

    @SerializedName("itemId")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("logoPath")
    public ImageUri icon;

    @SerializedName("description")
    public String description;

    @SerializedName("currentPrice")
    public double price;

    @SerializedName("originalPrice")
    public double oldPrice;


    @SerializedName("hasDiscount")
    @Nullable
    public Boolean discounting;

    @SerializedName("discountPrice")
    public double discountingPrice;

    @SerializedName("hasCollect")
    @Nullable
    public Boolean collected;


    @SerializedName("descriptionImagePath")
    @Nullable
    public List<ImageUri> images;

    @SerializedName("views")
    @Nullable
    public Integer views;

    @SerializedName("isValid")
    @Nullable
    public Boolean valid;

    @SerializedName("productId")
    public String productId;


    public Product() {
    }

    public Product(String id) {
        this.id = id;
    }

    public Product(String id, String name, double price) {
        this.id = id;
        this.name = name;
        this.price = price;
    }

    /**
     * Copies id, name, icon, price and description. The line's quantity is dropped, and the boxed
     * flags stay null.
     */
    public Product(Order.Product product) {
        this.id = product.id;
        this.name = product.name;
        this.icon = product.icon;
        this.price = product.price;
        this.description = product.description;
    }

    /**
     * Takes only id, name, price and icon from the recommendation.
     */
    public Product(RecommendationProduct product) {
        this.id = product.id;
        this.name = product.name;
        this.price = product.price;
        this.icon = product.icon;
    }

    /**
     * An absent flag counts as valid: null or true both give true.
     */
    public boolean isValid() {
        return valid == null || valid;
    }

    /**
     * An absent flag counts as not discounting; only an explicit true gives true.
     */
    public boolean isDiscounting() {
        return discounting != null && discounting;
    }

    /**
     * Same rule: null reads as not collected.
     */
    public boolean collected() {
        return collected != null && collected;
    }
}
