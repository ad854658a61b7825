package com.norvivik.solvelia.guide.model;

import com.google.gson.annotations.SerializedName;

/**
 * 代金卡消费记录
 */
public class TicketConsumer {

    @SerializedName("price")
    public double price;

    @SerializedName("imagePath")
    public String imagePath;

    @SerializedName("productName")
    public String productName;

    @SerializedName("consumeTime")
    public String consumeTime;
}
