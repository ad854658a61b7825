/*
 * Links a product id to the root of its spec tree.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 商品规格
 */
public class SkuTree implements Serializable {

    @SerializedName("productId")
    public String productId;

    /**
     * The JSON key skuInfos holds a single root node, not a list.
     */
    @SerializedName("skuInfos")
    public SkuInfoNode skuInfoNode;

}
