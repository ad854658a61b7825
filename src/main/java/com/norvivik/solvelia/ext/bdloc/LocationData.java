package com.norvivik.solvelia.ext.bdloc;

import com.baidu.location.BDLocation;
import com.norvivik.solvelia.skeleton.location.Geolocation;

/**
 * One location fix as the app keeps it: logged, cached as JSON in the location cache and handed
 * to the location observers.
 */
public class LocationData implements Geolocation {

    private double latitude;
    private double longitude;
    private long timeMillis;
    private String timeStr;
    private float radius;
    private String coorType;
    private int locType;
    private String province;
    private String city;
    private String district;
    private String addrStr;

    public static LocationData from(BDLocation location, String coorType) {
        LocationData data = new LocationData();
        data.latitude = location.getLatitude();
        data.longitude = location.getLongitude();
        data.timeMillis = System.currentTimeMillis();
        data.timeStr = location.getTime();
        data.radius = location.getRadius();
        data.coorType = coorType;
        data.locType = location.getLocType();
        data.province = location.getProvince();
        data.city = location.getCity();
        data.district = location.getDistrict();
        data.addrStr = location.getAddrStr();
        return data;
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
        return addrStr;
    }

    @Override
    public String getFullAddress() {
        return addrStr;
    }

    @Override
    public String getDescription() {
        return addrStr;
    }

    public String getTimeStr() {
        return timeStr;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public float getRadius() {
        return radius;
    }

    public String getCoorType() {
        return coorType;
    }

    public int getLocType() {
        return locType;
    }
}
