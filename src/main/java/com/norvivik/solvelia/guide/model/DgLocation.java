/*
 * Immutable snapshot of a located city with coordinates, a description and a timestamp. It is
 * built either from a GeoCity or from a Geolocation plus a separately resolved city id. asGeoCity
 * converts back, dropping the description and the time.
 */
package com.norvivik.solvelia.guide.model;

import com.norvivik.solvelia.skeleton.location.GeoCity;
import com.norvivik.solvelia.skeleton.location.Geolocation;

/**
 * 城市地理定位（主要是经纬度）数据模型
 */
public class DgLocation {

    private final int cityId;
    private final String cityName;
    private final double latitude;
    private final double longitude;
    private final String desc; // 地址描述
    private final long timeMillis;

    public DgLocation(GeoCity city) {
        this.cityId = city.getCityId();
        this.cityName = city.getCityName();
        this.latitude = city.getLatitude();
        this.longitude = city.getLongitude();
        // The city name is reused as the description on this path.
        this.desc = this.cityName;
        // Stamped with the construction time, whereas the Geolocation constructor keeps the
        // location's own time.
        this.timeMillis = System.currentTimeMillis();
    }

    public DgLocation(Geolocation geolocation, int cityId) {
        this.cityId = cityId;
        this.cityName = geolocation.getCity();
        this.latitude = geolocation.getLatitude();
        this.longitude = geolocation.getLongitude();
        this.desc = geolocation.getStreetAddress();
        this.timeMillis = geolocation.getTimeMillis();
    }

    public int getCityId() {
        return cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getDesc() {
        return desc;
    }

    public long getTimeMillis() {
        return timeMillis;
    }

    /**
     * -1 marks an unresolved city id; any other value, including 0, counts as valid.
     */
    public boolean hasValidCityId() {
        return cityId != -1;
    }

    public GeoCity asGeoCity() {
        return new GeoCity(cityId, cityName, latitude, longitude);
    }
}
