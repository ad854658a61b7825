/*
 * Standalone logistics record with the same keys as OrderDetails.Logi; logiPrice is a boxed
 * Double, so a missing price stays null.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

public class OrderDetailsLogi {

    @SerializedName("logiCorp")
    public String logiCorp;

    @SerializedName("logiCode")
    public String logiCode;

    @SerializedName("logiCreate")
    public String logiCreate;

    @SerializedName("logiPrice")
    public Double logiPrice;
}
