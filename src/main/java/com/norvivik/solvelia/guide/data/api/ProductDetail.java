package com.norvivik.solvelia.guide.data.api;

import com.norvivik.solvelia.guide.model.Product;
import com.norvivik.solvelia.guide.model.Shop;
import com.google.gson.annotations.SerializedName;

/**
 * 商品详情：商品和它所属的商户
 */
public class ProductDetail {

    @SerializedName("shop")
    public Shop shop;

    @SerializedName("product")
    public Product product;
}
