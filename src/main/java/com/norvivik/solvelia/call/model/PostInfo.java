package com.norvivik.solvelia.call.model;

/**
 * 开启会话和心跳时上报的用户信息与最新位置；位置在第一次定位前为 0。
 */
public class PostInfo {

    private String dyId;

    private String phone;

    private String name;

    private double lat;

    private double lng;

    public String getDyId() {
        return dyId;
    }

    public void setDyId(String dyId) {
        this.dyId = dyId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }
}
