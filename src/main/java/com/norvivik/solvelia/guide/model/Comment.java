/*
 * Serializable Gson model of one user review: author name, text, star rating and creation time.
 */
package com.norvivik.solvelia.guide.model;

import com.norvivik.solvelia.common.data.api.adapter.DatetimeJsonAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户评论数据模型
 */
public class Comment implements Serializable {

    @SerializedName("name")
    public String userName; // 用户名

    @SerializedName("content")
    public String content; // 信息内容

    @SerializedName("rank")
    public int rating; // 星数

    /**
     * createDate is converted to a Date by DatetimeJsonAdapter instead of Gson's default date
     * handling.
     */
    @JsonAdapter(DatetimeJsonAdapter.class)
    @SerializedName("createDate")
    public Date time; // 评论时间
}
