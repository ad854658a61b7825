/*
 * Product summary with its wholesale price and condition, the owning shop, an agent flag and its
 * location. Location comes from zone, which holds province and city District entries with an id
 * and a name.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

public class ProductsInfo {

    @SerializedName("productId")
    public String productId;

    @SerializedName("name")
    public String productName;

    @SerializedName("productImage")
    public String productImage;

    /**
     * Boxed Double, so an absent price stays null instead of 0.0.
     */
    @SerializedName("wholesalePrice")
    public Double wholesalePrice;

    @SerializedName("wholesaleCondition")
    public String wholesaleCondition;

    @SerializedName("sellerShopId")
    public String sellerShopId;

    /**
     * Primitive, so it reads false when the key is missing.
     */
    @SerializedName("hasAgent")
    public boolean hasAgent;

    @SerializedName("zone")
    public ProductsZone productZone;

    public class ProductsZone {

        @SerializedName("province")
        public District province;

        @SerializedName("city")
        public District city;
    }

    public class District {
        @SerializedName("id")
        public String id;

        @SerializedName("name")
        public String name;
    }
}
