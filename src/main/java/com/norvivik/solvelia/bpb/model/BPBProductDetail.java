/*
 * Gson model of a single product's detail: price sections, seller, image list and refund text
 * lines, reusing BPBProduct.Status for its state.
 */
package com.norvivik.solvelia.bpb.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * bpb商品详细信息
 */
public class BPBProductDetail implements Serializable {
    @SerializedName("productId")
    public String productId;
    @SerializedName("name")
    public String name;
    @SerializedName("isSample")
    public boolean isSample;
    /**
     * The JSON key here is isHasAgentPrice, unlike hasAgentPrice in BPBProduct, so the two models
     * expect different spellings from the server.
     */
    @SerializedName("isHasAgentPrice")
    public boolean isHasAgentPrice;
    @SerializedName("status")
    public BPBProduct.Status status;
    @SerializedName("wholesalePrices")
    public List<BPBProductPricesSection> wholeSalePrices;
    @SerializedName("agentPrices")
    public List<BPBProductPricesSection> agentPrices;
    @SerializedName("productImage")
    public List<String> productImage;
    @SerializedName("refundDescription")
    public List<String> refundDescription;
    @SerializedName("seller")
    public BPBSeller seller;
}
