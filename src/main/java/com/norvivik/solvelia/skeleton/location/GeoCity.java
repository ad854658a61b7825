package com.norvivik.solvelia.skeleton.location;

import java.io.Serializable;

/**
 * A city with its id, name and the coordinates of its centre. Passed in intents and stored as JSON.
 */
public class GeoCity implements Serializable {

    private final int cityId;
    private final String cityName;
    private final double latitude;
    private final double longitude;

    public GeoCity(int cityId, String cityName, double latitude, double longitude) {
        this.cityId = cityId;
        this.cityName = cityName;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public GeoCity(int cityId, String cityName, LatLng latLng) {
        this(cityId, cityName, latLng.latitude, latLng.longitude);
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
}
