/*
 * Gson model pairing an after-sale status constant with its display text from the JSON.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

public class AfterSell {
    @SerializedName("afterSellStatus")
    public AfterSellStatus afterSellStatus;

    @SerializedName("afterSellStatusDescription")
    public String afterSellStatusDescription;
}
