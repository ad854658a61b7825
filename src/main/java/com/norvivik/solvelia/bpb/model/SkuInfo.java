/*
 * Stock and price tiers for one spec combination.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 商品规格
 */
public class SkuInfo implements Serializable {

    @SerializedName("skuId")
    public String skuId;

    /**
     * Boxed Integer, so absent stock stays null rather than 0.
     */
    @SerializedName("store")
    public Integer store;

    // 批价
    @SerializedName("wholesalePrices")
    public List<BPBProductPricesSection> wholesalePrices;

    /**
     * Agent price tiers, in the same section type as wholesalePrices.
     */
    @SerializedName("agentPrices")
    public List<BPBProductPricesSection> agentPrices;

}
