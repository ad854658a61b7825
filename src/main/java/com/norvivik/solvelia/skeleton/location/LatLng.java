package com.norvivik.solvelia.skeleton.location;

import java.io.Serializable;

/**
 * A point given by latitude and longitude, as the map facade's geocoder emits it.
 */
public class LatLng implements Serializable {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
