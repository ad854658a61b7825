package com.norvivik.solvelia.guide.model;

import com.google.gson.annotations.SerializedName;

/**
 * 代金卡售价配置
 */
public class TicketPriceConfig {

    @SerializedName("payCode")
    public int payCode;

    @SerializedName("payPrice")
    public double payPrice; // 售价

    @SerializedName("surfacePrice")
    public double surfacePrice; // 面值
}
