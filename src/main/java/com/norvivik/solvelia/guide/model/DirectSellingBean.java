/*
 * Gson model pairing a direct-selling shop with a product, read from the JSON keys shop and
 * product or set together through the two-argument constructor.
 */
package com.norvivik.solvelia.guide.model;

import com.google.gson.annotations.SerializedName;

public class DirectSellingBean  {


    public DirectSellingBean() {
    }

    public DirectSellingBean(DirectSellingShop directSellingShop, DirectSellingProduct directSellingProduct) {
        this.directSellingShop = directSellingShop;
        this.directSellingProduct = directSellingProduct;
    }

    @SerializedName("shop")
    public DirectSellingShop directSellingShop;

    @SerializedName("product")
    public DirectSellingProduct directSellingProduct;

}
