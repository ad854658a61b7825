/*
 * Result of a grab request as parsed by Gson: a state, the bread total, names for display and, in
 * a nested object, the voucher's shop details.
 */
package com.norvivik.solvelia.bread.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GrabBreadResult implements Serializable {

    @SerializedName("grabBreadState")
    public GrabBreadState grabBreadState;

    /**
     * Primitive, so a missing field reads as 0.
     */
    @SerializedName("breadTotalNum")
    public int breadTotalNum;

    @SerializedName("breadVoucher")
    public BreadVoucher breadVoucher;

    @SerializedName("activityName")
    public String activityName;

    @SerializedName("giftName")
    public String giftName;

    @SerializedName("voucherName")
    public String voucherName;

    @SerializedName("unitName")
    public String unitName;

    /**
     * Serializable like its parent, so the whole result can go into an Intent extra.
     */
    public static class BreadVoucher implements Serializable {

        @SerializedName("mobile")
        public String mobile;

        /**
         * The JSON key address maps to the field shopAddress.
         */
        @SerializedName("address")
        public String shopAddress;

        @SerializedName("shopName")
        public String shopName;

        @SerializedName("receiveVoucherTime")
        public String receiveVoucherTime;

        @SerializedName("businessHours")
        public String businessHours;
    }

    /**
     * Separate from ActivityState: it adds fail and hasVoucher and has no hasBread; strings not
     * listed here parse to null.
     */
    public enum GrabBreadState{
        @SerializedName("success")
        SUCCESS,

        @SerializedName("noBread")
        NO_BREAD,

        @SerializedName("fail")
        FAIL,

        @SerializedName("noStart")
        NOT_STARTED, // 未开始

        @SerializedName("activityIsFinish")
        ACTIVITY_END, // 活动已结束

        @SerializedName("deviceLimit")
        DEVICE_LIMIT,

        @SerializedName("noDeviceID")
        NO_DEVICE_ID, // 缺少设备id

        @SerializedName("hasVoucher")
        HAS_VOUCHER
    }
}
