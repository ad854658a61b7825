/*
 * Gson model of an inbox message: image, titles, business id, HTML link, type code, and a send
 * time parsed by DatetimeJsonAdapter.
 */
package com.norvivik.solvelia.guide.model;

import com.norvivik.solvelia.common.data.api.adapter.DatetimeJsonAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

public class Message implements Serializable {

    @SerializedName("imagePath")
    public ImageUri imageUrl;

    @SerializedName("title")
    public String title;

    @SerializedName("subTitle")
    public String subTitle;

    @SerializedName("busiId")
    public String busiId;

    @SerializedName("staticHtml")
    public String contentUrl;

    @SerializedName("msgType")
    public String msgType;

    @JsonAdapter(DatetimeJsonAdapter.class)
    @SerializedName("sendTime")
    public Date time;

    /**
     * True only when msgType equals the fixed code "10085"; a null type gives false.
     */
    public boolean isMerchantsinfo() {
        return msgType != null && "10085".equals(msgType);
    }
}
