/*
 * Plain holder for an auth id, a saved-ad flag and a mobile number. Its constructor is private, so
 * code outside the class creates instances only through createAdsResult.
 */
package com.norvivik.solvelia.shop.model;

public class AdsResult {
    /**
     * Static factory returning an empty result whose fields are filled afterwards through the
     * setters.
     */
    public static AdsResult createAdsResult(){
        return new AdsResult();
    }

    private String authId;

    private boolean hasSaveAd;

    private String mobile;

    private AdsResult(){

    }

    public String getAuthId() {
        return authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public boolean isHasSaveAd() {
        return hasSaveAd;
    }

    public void setHasSaveAd(boolean hasSaveAd) {
        this.hasSaveAd = hasSaveAd;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
