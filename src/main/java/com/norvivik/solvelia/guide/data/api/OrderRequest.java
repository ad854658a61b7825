package com.norvivik.solvelia.guide.data.api;

import com.norvivik.solvelia.common.data.api.adapter.DatetimeJsonAdapter;
import com.norvivik.solvelia.guide.model.Order;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.List;

/**
 * 下单请求体
 */
public class OrderRequest {

    @SerializedName("shopId")
    public final String shopId;

    @SerializedName("receiveProductMessage")
    public final Delivery delivery;

    @SerializedName("products")
    public final List<Product> products;

    public OrderRequest(String shopId, Delivery delivery, List<Product> products) {
        this.shopId = shopId;
        this.delivery = delivery;
        this.products = products;
    }

    public static class Product {

        @SerializedName("productId")
        public final String id;

        @SerializedName("orderQuantity")
        public final int quantity;

        public Product(Order.Product product) {
            this.id = product.id;
            this.quantity = product.quantity;
        }
    }

    public static class Delivery {

        @SerializedName("address")
        public final String address;

        @JsonAdapter(DatetimeJsonAdapter.class)
        @SerializedName("receiveProductTime")
        public final Date time;

        @SerializedName("mobile")
        public final String phone;

        @SerializedName("accountName")
        public final String name;

        public Delivery(String address, Date time, String phone, String name) {
            this.address = address;
            this.time = time;
            this.phone = phone;
            this.name = name;
        }
    }
}
