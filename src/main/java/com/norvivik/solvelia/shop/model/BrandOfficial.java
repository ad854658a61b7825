/*
 * Serializable pairing of a shop id with a list of BrandInfo entries.
 */
package com.norvivik.solvelia.shop.model;

import java.io.Serializable;
import java.util.List;

public class BrandOfficial implements Serializable{

    private int shopId;
    /**
     * The accessors getBrandInfoList and setBrandInfoList read and write this field despite the
     * difference in names.
     */
    private List<BrandInfo> brandsUnofficial;

    public List<BrandInfo> getBrandInfoList() {
        return brandsUnofficial;
    }

    public void setBrandInfoList(List<BrandInfo> brandsUnofficial) {
        this.brandsUnofficial = brandsUnofficial;
    }

    public int getShopId() {
        return shopId;
    }

    public void setShopId(int shopId) {
        this.shopId = shopId;
    }
}
