/*
 * Gson model of a discounted item: its kind (service or goods), id, name, logo, description,
 * market and discount prices, and a direct-selling flag. It implements Serializable, so it can go
 * through Java serialization.
 */
package com.norvivik.solvelia.guide.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DiscountProduct implements Serializable {

    @SerializedName("itemType")
    public ProductDepartment.DiscountType discountType;

    @SerializedName("itemId")
    public String itemId;

    @SerializedName("itemName")
    public String name;

    @SerializedName("logoPath")
    public ImageUri logoPath;

    @SerializedName("description")
    public String description;

    @SerializedName("marketPrice")
    public double marketPrice;

    @SerializedName("discountPrice")
    public double discountPrice;

    @SerializedName("isDirectsellingProduct")
    public boolean isDirectsellingProduct;
}
