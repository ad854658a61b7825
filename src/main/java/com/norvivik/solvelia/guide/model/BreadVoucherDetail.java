/*
 * Serializable Gson model for the detail of a redeemed gift voucher: identifiers, gift and unit
 * names, shop name, address, phone, opening hours and a redemption status. All fields are private
 * and exposed through plain getter/setter pairs that neither validate nor convert values. Times
 * are kept as the raw strings from JSON, not parsed into dates.
 */
package com.norvivik.solvelia.guide.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 优惠券详情数据模型
 */
public class BreadVoucherDetail implements Serializable{

    /**
     * Carries the same three JSON values as Coupons.CouponState, but it is a separate type, so
     * values of one cannot be assigned to the other without an explicit mapping.
     */
    public enum State{
        @SerializedName("overdue")
        OVERDUE,
        @SerializedName("hasUsed")
        HAS_USED,
        @SerializedName("notUsed")
        NOT_USED;
    }

    /**
     * Gson fills these private fields directly by reflection, so deserialization does not depend
     * on the setters below.
     */
    @SerializedName("voucherId")
    private String voucherId;

    /**
     * Stored as received from JSON; no date format is checked or enforced here, and the same holds
     * for receiveVoucherTime.
     */
    @SerializedName("usedTime")
    private String usedTime;

    @SerializedName("voucherCode")
    private String voucherCode;

    @SerializedName("voucherName")
    private String  voucherName;

    @SerializedName("giftName")
    private String giftName;

    @SerializedName("unitName")
    private String unitName;

    @SerializedName("receiveVoucherTime")
    private String receiveVoucherTime;

    @SerializedName("shopName")
    private String shopName;

    @SerializedName("address")
    private String address;

    @SerializedName("mobile")
    private String mobile;

    @SerializedName("businessHours")
    private String businessHours;

    // 兑换礼券状态
    @SerializedName("status")
    private State status;

    /**
     * 兑换券id
     * @return 兑换券id
     */
    public String getVoucherId() {
        return voucherId;
    }

    /**
     * Like every setter in this class, it overwrites the field without checks and accepts null.
     */
    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    /**
     * 使用时间
     * @return 使用时间
     */
    public String getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(String usedTime) {
        this.usedTime = usedTime;
    }

    /**
     * 礼券代码
     * @return 礼券代码
     */
    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    /**
     * 礼券名称
     * @return 礼券名称
     */
    public String getVoucherName() {
        return voucherName;
    }

    public void setVoucherName(String voucherName) {
        this.voucherName = voucherName;
    }

    /**
     * 礼品名称
     * @return 礼品名称
     */
    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    /**
     * 礼品单位
     * @return 礼品单位
     */
    public String getUnitName() {
        return unitName;
    }

    public void setUnitName(String unitName) {
        this.unitName = unitName;
    }

    /**
     * 领取时间
     * @return 领取时间
     */
    public String getReceiveVoucherTime() {
        return receiveVoucherTime;
    }

    public void setReceiveVoucherTime(String receiveVoucherTime) {
        this.receiveVoucherTime = receiveVoucherTime;
    }

    /**
     *  商户名称
     * @return  商户名称
     */
    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    /**
     *   地址
     * @return   地址
     */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     *  商户电话
     * @return  商户电话
     */
    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     *  营业时间
     * @return 营业时间
     */
    public String getBusinessHours() {
        return businessHours;
    }

    public void setBusinessHours(String businessHours) {
        this.businessHours = businessHours;
    }

    /**
     * 兑换礼券状态
     * @return 兑换礼券状态
     */
    public State getStatus() {
        // Null when the JSON had no status or held a value that none of the State constants map,
        // since Gson leaves unmatched enum values null.
        return status;
    }

    public void setStatus(State status) {
        this.status = status;
    }
}
