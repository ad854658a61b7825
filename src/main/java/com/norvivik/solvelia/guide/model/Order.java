/*
 * An order with its shop, delivery details and line items. It is built either by Gson from JSON,
 * with dates read through DatetimeJsonAdapter, or in code from a shop and a product list. The
 * nested Product lines carry a quantity and can be created from catalog products, and getTotalCost
 * sums price times quantity over them.
 */
package com.norvivik.solvelia.guide.model;

import com.norvivik.solvelia.common.data.api.adapter.DatetimeJsonAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

public class Order implements Serializable {


    @SerializedName("productOrderNumber")
    public String id;

    @SerializedName("name")
    public String name;

    @SerializedName("hasConfirm")
    public boolean confirmed;


    @JsonAdapter(DatetimeJsonAdapter.class)
    @SerializedName("orderTime")
    public Date createAt;

    @JsonAdapter(DatetimeJsonAdapter.class)
    @SerializedName("receiveProductTime")
    public Date deliveryTime;

    @SerializedName("receiveProductMessage")
    public Delivery delivery;

    @SerializedName("shop")
    public Shop shop;

    @SerializedName("products")
    public List<Product> products;


    public static class Delivery implements Serializable {

        @SerializedName("accountName")
        public String recipient;

        @SerializedName("mobile")
        public String mobileNumber;

        @SerializedName("address")
        public String address;

    }

    public static class Product implements Serializable, Cloneable {

        @SerializedName("productId")
        public String id;

        @SerializedName("name")
        public String name;

        @SerializedName("price")
        public double price;

        @SerializedName("orderQuantity")
        public int quantity;

        @SerializedName("logoPath")
        public ImageUri icon;

        @SerializedName("description")
        public String description;

        public Product() {
        }

        /**
         * Copies the catalog product's id, name, price, icon and description and takes the given
         * quantity, so catalog fields such as the discount flags are not carried over.
         */
        public Product(com.norvivik.solvelia.guide.model.Product product, int quantity) {
            this.id = product.id;
            this.name = product.name;
            this.price = product.price;
            this.icon = product.icon;
            this.description = product.description;
            this.quantity = quantity;
        }

        /**
         * A single-unit line: quantity starts at 1.
         */
        public Product(String id, String name, double price) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.quantity = 1;
        }

        /**
         * Object.clone makes a shallow copy, so the copy shares the same ImageUri and strings,
         * while its price and quantity can change on their own.
         */
        @Override
        public Product clone() throws CloneNotSupportedException {
            return (Product) super.clone();
        }
    }


    public Order() {
    }

    /**
     * Keeps the given list itself, so later changes to that list show up in this order.
     */
    public Order(Shop shop, List<Product> products) {
        this.shop = shop;
        this.products = products;
    }

    /**
     * Null products give 0.0. For example, an item at 2.5 with quantity 3 and an item at 1.0 with
     * quantity 2 total 7.5 + 2.0 = 9.5.
     */
    public double getTotalCost() {
        double cost = 0.0;
        if (products == null) return cost;
        for (Product product : products) {
            cost += product.price * product.quantity;
        }
        return cost;
    }
}
