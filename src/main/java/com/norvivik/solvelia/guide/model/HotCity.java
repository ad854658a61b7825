package com.norvivik.solvelia.guide.model;

import com.norvivik.solvelia.skeleton.location.GeoCity;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 热门城市
 */
public class HotCity implements Serializable {

    @SerializedName("cityId")
    public int id;

    @SerializedName("cityName")
    public String name;

    @SerializedName("lat")
    public double latitude;

    @SerializedName("lng")
    public double longitude;

    public GeoCity asGeoCity() {
        return new GeoCity(id, name, latitude, longitude);
    }
}
