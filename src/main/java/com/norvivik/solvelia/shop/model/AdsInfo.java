/*
 * Serializable holder for a business's ad state: whether an ad exists, the business id, the ad
 * type string and the Ads payload.
 */
package com.norvivik.solvelia.shop.model;

import java.io.Serializable;

public class AdsInfo implements Serializable {

    /**
     * The two known ad type strings; setAdType accepts any string, so nothing in this class limits
     * adType to these.
     */
    public static final String TYPE_SERVICE_AD = "serviceAd";
    public static final String TYPE_GOOD_AD = "goodsAd";
    /**
     * Defaults to false until setHasAd is called.
     */
    private boolean hasAd;
    private String busiId;
    private String adType;
    private Ads adsBean;

    public boolean isHasAd() {
        return hasAd;
    }

    public void setHasAd(boolean hasAd) {
        this.hasAd = hasAd;
    }

    public String getBusiId() {
        return busiId;
    }

    public void setBusiId(String busiId) {
        this.busiId = busiId;
    }

    public String getAdType() {
        return adType;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public Ads getAdsBean() {
        return adsBean;
    }

    public void setAdsBean(Ads ad) {
        this.adsBean = ad;
    }


}
