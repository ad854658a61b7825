package com.norvivik.solvelia.guide.data.api;

import com.norvivik.solvelia.guide.model.CommunityService;
import com.norvivik.solvelia.guide.model.Shop;
import com.google.gson.annotations.SerializedName;

/**
 * 服务详情：社区服务和它所属的商户
 */
public class ServiceDetail {

    @SerializedName("shop")
    public Shop shop;

    @SerializedName("communityService")
    public CommunityService service;

    public ServiceDetail() {
    }

    public ServiceDetail(Shop shop, CommunityService service) {
        this.shop = shop;
        this.service = service;
    }
}
