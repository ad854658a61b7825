/*
 * Gson model of a direct-selling list item from getDirectSellingProducts: name, product id, logo
 * path and a retail price range as min and max doubles.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

public class DirectSelling {
    @SerializedName("name")
    public String name;
    @SerializedName("productId")
    public String productId;
    @SerializedName("minRetailingPrice")
    public double minRetailingPrice;
    @SerializedName("maxRetailingPrice")
    public double maxRetailingPrice;
    @SerializedName("logoPath")
    public String logoPath;
}
