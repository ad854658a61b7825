/*
 * Gson model pairing a shop with a product or service read from the productAndService key; the
 * two-argument constructor builds a pair locally.
 */
package com.norvivik.solvelia.guide.data.api;

import com.norvivik.solvelia.guide.model.Product;
import com.norvivik.solvelia.guide.model.Shop;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public class AdProduct {

    @SerializedName("shop")
    public Shop shop;

    @SerializedName("productAndService")
    public Product product;

    public AdProduct() {}

    public AdProduct(Shop shop, Product product) {
        this.shop = shop;
        this.product = product;
    }
}
