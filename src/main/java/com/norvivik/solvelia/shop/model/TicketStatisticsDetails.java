/*
 * Gson model for a ticket statistics response, made of one "coupon" summary object plus an
 * "activity" list. SerializedName binds each field to its JSON key, so the Java names can differ
 * from the keys.
 */
package com.norvivik.solvelia.shop.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TicketStatisticsDetails {
    @SerializedName("coupon")
    public Coupon coupon;
    @SerializedName("activity")
    public ArrayList <ActivityTicket> activityTicket;

    public class Coupon {
        @SerializedName("name")
        public String couponName;
        @SerializedName("statisticsTime")
        public String couponStatisticsTime;
        @SerializedName("totalCouponMoney")
        public String totalCouponMoney;
        @SerializedName("totalUsedCount")
        public String totalUsedCount;
    }
}
