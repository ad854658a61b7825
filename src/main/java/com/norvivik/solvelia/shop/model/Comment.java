package com.norvivik.solvelia.shop.model;

import com.norvivik.solvelia.common.data.api.adapter.DatetimeJsonAdapter;
import com.google.gson.annotations.JsonAdapter;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户评论信息
 */
public class Comment implements Serializable {
    //评论人
    @SerializedName("name")
    public String userName;

    //评论内容
    @SerializedName("content")
    public String content;

    //评论时间
    @SerializedName("createDate")
    @JsonAdapter(DatetimeJsonAdapter.class)
    public Date time;

    //评论星级
    @SerializedName("rank")
    public int rating;
}
