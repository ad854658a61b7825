/*
 * Merchant record parsed by Gson: the merchant's seller, its product summaries, a status, and
 * amount, time and validity fields kept as strings.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class Merchant {

    @SerializedName("merchantId")
    public String merchantId;

    @SerializedName("title")
    public String title;

    @SerializedName("seller")
    public BPBSeller seller;

    @SerializedName("products")
    public ArrayList<Products> products;

    @SerializedName("status")
    public MerchantStatus merchantStatus;

    /**
     * Gson matches the status text against the SerializedName values; any other text gives a null
     * merchantStatus.
     */
    public enum MerchantStatus {
        @SerializedName("normal")
        MERCHANT_STATUS_NORMAL,

        /*已结束*/
        @SerializedName("isExpire")
        MERCHANT_STATUS_IS_EXPIRE,

    }

    @SerializedName("amount")
    public String amount;

    @SerializedName("createTime")
    public String createTime;

    @SerializedName("validTimeRange")
    public String validTimeRange;

    /**
     * Short product entry with only an id, a name and an image path, unlike the fuller product
     * models.
     */
    public class Products {
        @SerializedName("productId")
        public String productId;

        @SerializedName("name")
        public String productName;

        @SerializedName("productImage")
        public String productImage;
    }
}
