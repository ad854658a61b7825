/*
 * Recursive node of the spec tree: value holds child nodes, and skuInfo holds stock and price
 * data.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 商品规格树
 */
public class SkuInfoNode implements Serializable {

    @SerializedName("name")
    public String name;

    /**
     * No SerializedName, so under default Gson naming it reads the JSON key parent.
     */
    public String parent;

    @SerializedName("value")
    public List<SkuInfoNode> value;

    @SerializedName("childrenTitle")
    public String childrenTitle;

    @SerializedName("skuInfo")
    public SkuInfo skuInfo;

}
