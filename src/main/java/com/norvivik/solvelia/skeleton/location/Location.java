/*
 * Immutable Geolocation: the constructor stores all nine values, and each getter returns its field
 * unchanged. Nothing is validated, defaulted or formatted, so null address parts stay null.
 */
package com.norvivik.solvelia.skeleton.location;

public class Location implements Geolocation {

    private final double latitude;
    private final double longitude;
    private final long timeMillis;
    private final String province;
    private final String city;
    private final String district;
    private final String streetAddress;
    private final String fullAddress;
    private final String description;

    /**
     * Argument order matters because six Strings run in a row: province, city, district, street
     * address, full address and description. Swapping two of them still compiles.
     */
    public Location(double latitude, double longitude, long timeMillis,
                    String province, String city, String district, String streetAddress,
                    String fullAddress, String description) {
        this.latitude = latitude;
        this.longitude = longitude;
        // Nothing checks that timeMillis or the coordinates are in range; that is left to callers.
        this.timeMillis = timeMillis;
        this.province = province;
        this.city = city;
        this.district = district;
        this.streetAddress = streetAddress;
        this.fullAddress = fullAddress;
        this.description = description;
    }

    @Override
    public double getLatitude() {
        return latitude;
    }

    @Override
    public double getLongitude() {
        return longitude;
    }

    @Override
    public long getTimeMillis() {
        return timeMillis;
    }

    @Override
    public String getProvince() {
        return province;
    }

    @Override
    public String getCity() {
        return city;
    }

    @Override
    public String getDistrict() {
        return district;
    }

    @Override
    public String getStreetAddress() {
        return streetAddress;
    }

    @Override
    public String getFullAddress() {
        return fullAddress;
    }

    @Override
    public String getDescription() {
        return description;
    }
}
