/*
 * Ads subclass that adds coupon-ad prices and limits, all kept as strings. limitType defaults to
 * "onceDay" and hasExpire to false. hasExpire has only a getter here, so it stays false unless set
 * by other means.
 */
package com.norvivik.solvelia.shop.model;

public class CouponAdsBean extends Ads {
    /**
     * Constant string "coupon" identifying this ad kind.
     */
    public static final String COUPONADS = "coupon";

    /**
     * 优惠券广告:市场价格
     */
    private String marketPrice;
    /**
     * 优惠券广告:优惠券价格
     */
    private String couponPrice;
    /**
     * 优惠券广告:限制使用的优惠券最大值
     */
    private String totalCoupons;
    /**
     * 优惠券广告:每天每个用户优惠券使用次数限制
     */
    private String limitType = "onceDay";

    /**
     * Boolean.FALSE is auto-unboxed into the primitive, so the field starts as false.
     */
    private boolean hasExpire = Boolean.FALSE;

    public String getMarketPrice() {
        return marketPrice;
    }

    public void setMarketPrice(String marketPrice) {
        this.marketPrice = marketPrice;
    }

    public String getCouponPrice() {
        return couponPrice;
    }

    public void setCouponPrice(String couponPrice) {
        this.couponPrice = couponPrice;
    }

    public String getTotalCoupons() {
        return totalCoupons;
    }

    public void setTotalCoupons(String totalCoupons) {
        this.totalCoupons = totalCoupons;
    }

    public String getLimitType() {
        return limitType;
    }

    public void setLimitType(String limitType) {
        this.limitType = limitType;
    }

    /**
     * Read-only view of the expiry flag; this class offers no setter for it.
     */
    public boolean hasExpire() {
        return hasExpire;
    }
}
