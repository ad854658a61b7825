/*
 * Read-only position fix: coordinates, fix time, address parts and a description, Serializable so
 * it can be passed around.
 */
package com.norvivik.solvelia.skeleton.location;

import java.io.Serializable;

public interface Geolocation extends Serializable {

    double getLatitude();

    double getLongitude();

    long getTimeMillis();

    String getProvince();

    String getCity();

    String getDistrict();

    String getStreetAddress();

    String getFullAddress();

    String getDescription();
}
