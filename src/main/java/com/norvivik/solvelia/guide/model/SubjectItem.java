package com.norvivik.solvelia.guide.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 专题页中的一项（商品或服务）
 */
public class SubjectItem implements Serializable {

    @SerializedName("itemId")
    public String id;

    @SerializedName("logoPath")
    public ImageUri icon;

    @SerializedName("name")
    public String name;

    @SerializedName("description")
    public String description;

    @SerializedName("currentPrice")
    public double price;

    @SerializedName("originalPrice")
    public double oldPrice;

    @SerializedName("discountPrice")
    public double discountingPrice;

    @SerializedName("hasDiscount")
    public boolean discounting;

    public Product asProduct() {
        Product product = new Product(id, name, price);
        product.icon = icon;
        product.description = description;
        product.oldPrice = oldPrice;
        product.discountingPrice = discountingPrice;
        product.discounting = discounting;
        return product;
    }

    public CommunityService asService() {
        CommunityService service = new CommunityService(id);
        service.name = name;
        service.icon = icon;
        service.description = description;
        service.price = price;
        service.oldPrice = oldPrice;
        service.discountingPrice = discountingPrice;
        service.discounting = discounting;
        return service;
    }
}
