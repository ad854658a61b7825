/*
 * Shop profile read by Gson. The JSON keys address, mobile, category and brand bind to fields with
 * a sellerShop prefix, and zone holds integer region codes. Categories and brands come as lists of
 * small inner id-and-name classes.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SellerShopDetail {
    @SerializedName("sellerShopId")
    public String sellerShopId;

    @SerializedName("sellerShopName")
    public String sellerShopName;

    @SerializedName("sellerShopLogo")
    public String sellerShopLogo;

    @SerializedName("zone")
    public SellerShopZone sellerShopZone;

    @SerializedName("address")
    public String sellerShopAddress;

    @SerializedName("mobile")
    public String sellerShopMobile;

    /**
     * Null when the key is absent, so check it before iterating.
     */
    @SerializedName("category")
    public List<SellerShopCategory> sellerShopCategory;

    @SerializedName("brand")
    public List<SellerShopBrand> sellerShopBrand;

    public class SellerShopCategory {
        @SerializedName("categoryId")
        public String categoryId;

        @SerializedName("categoryName")
        public String categoryName;
    }

    public class SellerShopBrand {
        @SerializedName("brandId")
        public String brandId;

        @SerializedName("brandName")
        public String brandName;
    }
}
