/*
 * Gson model of the seller shown with merchants and products. The JSON sellerShop keys land in
 * shorter field names, such as sellerShopId in sellerId.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * bpb销售者信息
 */
public class BPBSeller implements Serializable {
    @SerializedName("sellerShopId")
    public String sellerId;
    @SerializedName("sellerShopName")
    public String sellerName;
    @SerializedName("sellerPhone")
    public String sellerPhone;
    @SerializedName("sellerShopStatus")
    public SellerShopStatus sellerShopStatus;

    /**
     * Only normal and infraction are mapped; Gson turns any other shop status string into null.
     */
    public static enum SellerShopStatus {
        @SerializedName("normal")
        MERCHANT_SHOP_STATUS_NORMAL,
        @SerializedName("infraction")
        MERCHANT_SHOP_STATUS_INFRACTION;
    }
}
