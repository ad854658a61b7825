package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Shop product with tiered wholesale prices and a review status. The JSON keys productId, name and
 * productImage bind to fields with a sellerShopProduct prefix. Each price tier pairs a minimum as
 * text with a price.
 */
public class SellerShopProduct {
    @SerializedName("productId")
    public String sellerShopProductId;

    @SerializedName("name")
    public String sellerShopProductName;

    @SerializedName("productImage")
    public String sellerShopProductImage;

    @SerializedName("wholesalePrices")
    public List<WholesalePrices> wholesalePrices;

    @SerializedName("status")
    public ProductsStatus status;

    public class WholesalePrices {
        /**
         * Kept as a String, so compare it as a number only after parsing.
         */
        @SerializedName("min")
        public String min;

        @SerializedName("price")
        public double price;
    }

    /**
     * Text that matches no SerializedName here leaves status null.
     */
    public enum ProductsStatus {
        @SerializedName("normal")
        PRODUCTS_STATUS_NORMAL,

        @SerializedName("approved")
        PRODUCTS_STATUS_APPROVED,

        /*审批中*/
        @SerializedName("approving")
        PRODUCTS_STATUS_APPROVING,

        @SerializedName("notApprove")
        PRODUCTS_STATUS_NOT_APPROVE,

        /*已终止*/
        @SerializedName("terminationCollaborate")
        PRODUCTS_STATUS_TERMINATION_COLLABORATE,

        /*失效*/
        @SerializedName("invalid")
        INVALID
    }
}
