/*
 * Gson model for the home ad reply from getHomeAd: top banner ads, one special-area ad, a list of
 * special ads and nearby shops, each read from its serialized key.
 */
package com.norvivik.solvelia.guide.data.api;

import com.norvivik.solvelia.guide.model.Advert;
import com.norvivik.solvelia.guide.model.NearbyShop;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HomeAd {

    @SerializedName("bannerAd")
    public List<Advert> topBannerAds; // 首页顶部

    @SerializedName("specialAreaAd")
    public Advert specialBannerAd; // 专区广告

    @SerializedName("specialAd")
    public List<Advert> specialAds;

    @SerializedName("nearbyShop")
    public List<NearbyShop> nearbyShops;
}
