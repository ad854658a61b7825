/*
 * Stand-in for the Baidu location SDK (not served): the location setting that the stand-in's
 * LocationClient reports as its fix and that the Baidu map stand-in's GeoCoder answers with.
 * Java system properties, read on every request:
 *   stub.location.lat, stub.location.lng, stub.location.province, stub.location.city,
 *   stub.location.district, stub.location.address
 * An empty stub.location.lat stands for a device whose location service is off: no fix.
 */
package com.baidu.location;

public final class StubLocation {

    private StubLocation() {
    }

    public static boolean available() {
        return !System.getProperty("stub.location.lat", "x").isEmpty();
    }

    public static double lat() {
        return Double.parseDouble(System.getProperty("stub.location.lat", "39.9087"));
    }

    public static double lng() {
        return Double.parseDouble(System.getProperty("stub.location.lng", "116.3975"));
    }

    public static String province() {
        return System.getProperty("stub.location.province", "北京市");
    }

    public static String city() {
        return System.getProperty("stub.location.city", "北京市");
    }

    public static String district() {
        return System.getProperty("stub.location.district", "东城区");
    }

    public static String address() {
        return System.getProperty("stub.location.address", "北京市东城区东长安街");
    }
}
