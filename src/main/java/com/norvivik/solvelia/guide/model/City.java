/*
 * Serializable Gson model of a city with its coordinates, hierarchy level, parent city, popularity
 * flag, status and version. id and parentid are boxed and stay null when missing from JSON, while
 * the primitive fields default to 0 or false.
 */
package com.norvivik.solvelia.guide.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 城市数据模型
 */
public class City implements Serializable{

    @SerializedName("id")
    public Integer id;

    @SerializedName("name")
    public String name;

    //城市拼音
    @SerializedName("pinyin")
    public String pinyin;

    //上级城市
    @SerializedName("parentid")
    public Integer parentid;

    //纬度
    @SerializedName("latitude")
    public double latitude;

    //经度
    @SerializedName("longitude")
    public double longitude;

    //该城市层级
    @SerializedName("levelNum")
    public int levelNum;

    //是否热门城市
    @SerializedName("isPopularCity")
    public boolean isPopularCity;

    //该城市状态
    @SerializedName("status")
    public int status;

    //该城市版本
    @SerializedName("version")
    public long version;

}
