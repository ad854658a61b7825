/*
 * Gson model of a voucher the user has received: activity, voucher id and code, receive and use
 * times, shop name and usage status. The fields are private, so Gson fills them by reflection and
 * callers go through the accessors. activityId has only a getter, so after parsing it can only be
 * read.
 */
package com.norvivik.solvelia.guide.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class LocalVoucherDetail implements Serializable{

    @SerializedName("activityId")
    private int activityId;

    @SerializedName("voucherId")
    private String voucherId;

    @SerializedName("voucherCode")
    private String voucherCode;

    @SerializedName("receiveVoucherTime")
    private String receiveVoucherTime;

    @SerializedName("shopName")
    private String shopName;

    @SerializedName("usedTime")
    private String usedTime;

    /**
     * Read from one of the three strings on the State constants. Gson leaves an unmatched string
     * as null.
     */
    @SerializedName("status")
    private State status;


    public int getActivityId() {
        return activityId;
    }

    public String getVoucherId() {
        return voucherId;
    }

    public void setVoucherId(String voucherId) {
        this.voucherId = voucherId;
    }

    public String getVoucherCode() {
        return voucherCode;
    }

    public void setVoucherCode(String voucherCode) {
        this.voucherCode = voucherCode;
    }

    public String getReceiveVoucherTime() {
        return receiveVoucherTime;
    }

    public void setReceiveVoucherTime(String receiveVoucherTime) {
        this.receiveVoucherTime = receiveVoucherTime;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getUsedTime() {
        return usedTime;
    }

    public void setUsedTime(String usedTime) {
        this.usedTime = usedTime;
    }

    public State getStatus() {
        return status;
    }

    public void setStatus(State status) {
        this.status = status;
    }

    /**
     * Usage status of a received voucher. The constants match JSON strings through SerializedName,
     * not through their names.
     */
    public enum State {
        @SerializedName("overdue") OVERDUE,
        @SerializedName("hasUsed") HAS_USED,
        @SerializedName("notUsed") NOT_USED
    }
}
