/*
 * One product line returned by getPerpareConfirm, with its name, image and retail price range.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

public class ConfirmReceipt {

    @SerializedName("productId")
    public String productId;
    @SerializedName("productName")
    public String productName;
    @SerializedName("productImage")
    public String productImage;
    @SerializedName("retailPrice")
    public RetailPrice retailPrice;

    /**
     * Retail price range as min and max doubles, for example 9.9 to 19.9.
     */
    public class RetailPrice {
        @SerializedName("min")
        public double min;
        @SerializedName("max")
        public double max;
    }
}
