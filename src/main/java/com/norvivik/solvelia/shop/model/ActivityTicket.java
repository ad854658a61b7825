/*
 * Gson model for one row of ticket statistics. Each field is bound to a JSON key through
 * SerializedName, and JSON "title" fills activityTitle. All values, including price and counts,
 * are kept as strings, and the statistics fragment accumulates these rows for its list adapter.
 */
package com.norvivik.solvelia.shop.model;

import com.google.gson.annotations.SerializedName;

public class ActivityTicket {
    @SerializedName("statisticsTime")
    public String statisticsTime;        //代金券,优惠券统计日期

    @SerializedName("exchangeProductName")
    public String exchangeProductName;   //兑换商品名称

    @SerializedName("title")
    public String activityTitle;   //活动名称

    @SerializedName("activityTime")
    public String activityTime;//活动时间

    @SerializedName("exchangeTime")
    public String exchangeTime;//交换日期

    @SerializedName("price")
    public String price;//兑换商品兑券是价格

    @SerializedName("orderCount")
    public String orderCount;//订单总数

    @SerializedName("usedCount")
    public String usedCount;//销券数
}
