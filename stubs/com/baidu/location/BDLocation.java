/*
 * Stand-in for the Baidu location SDK (not served): one location fix, as the stand-in's
 * LocationClient builds it from the location setting (StubLocation).
 */
package com.baidu.location;

public class BDLocation {

    /** Loc type of a fix from the network, the one the stand-in reports. */
    public static final int TypeNetWorkLocation = 161;
    /** Loc type when no fix can be had (location service off), no position. */
    public static final int TypeCriteriaException = 62;

    private double latitude;
    private double longitude;
    private float radius;
    private int locType;
    private String time;
    private String province;
    private String city;
    private String district;
    private String addrStr;

    BDLocation(double latitude, double longitude, float radius, int locType, String time,
               String province, String city, String district, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.locType = locType;
        this.time = time;
        this.province = province;
        this.city = city;
        this.district = district;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public int getLocType() {
        return locType;
    }

    public String getTime() {
        return time;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getAddrStr() {
        return addrStr;
    }
}
