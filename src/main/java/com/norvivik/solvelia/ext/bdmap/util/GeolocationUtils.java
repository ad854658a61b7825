/*
 * Converts Baidu geocoding search results into the app's own location types. A reverse-geocode
 * result becomes a full Location stamped with the current time, and a forward geocode result
 * becomes a bare LatLng. buildStreetAddress joins a street name and house number, and convertFrom
 * uses that string both as the street and as the fallback area name.
 */
package com.norvivik.solvelia.ext.bdmap.util;

import android.text.TextUtils;

import com.norvivik.solvelia.skeleton.location.LatLng;
import com.norvivik.solvelia.skeleton.location.Location;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/**
 * 定位和地址格式转换相关支持方法
 */

public class GeolocationUtils {

    /**
     * 给反编码的结果对象构造Location对象
     *
     * @param reverseGeoCodeResult
     * 该参数不可为null
     */
    public static Location convertFrom(ReverseGeoCodeResult reverseGeoCodeResult) {
        // The street string is built once and reused as the last Location argument when the
        // business circle is empty.
        String streetName = buildStreetAddress(reverseGeoCodeResult.getAddressDetail().street, reverseGeoCodeResult
                .getAddressDetail().streetNumber);
        String businessCircle = reverseGeoCodeResult.getBusinessCircle();
        // The timestamp is the time of conversion, not a time from the search result. When the
        // business circle is null or empty, the street address takes its place: street "Elm St"
        // with number "5" and no business circle gives "Elm St5" in both positions.
        return new Location(reverseGeoCodeResult.getLocation().latitude,
                reverseGeoCodeResult.getLocation().longitude,
                System.currentTimeMillis(),
                reverseGeoCodeResult.getAddressDetail().province,
                reverseGeoCodeResult.getAddressDetail().city,
                reverseGeoCodeResult.getAddressDetail().district,
                streetName,
                reverseGeoCodeResult.getAddress(),
                TextUtils.isEmpty(businessCircle) ? streetName : businessCircle);
    }

    /**
     * 给地址编码结果对象构造LatLng对象
     *
     * @param geoCodeResult
     * 该参数不可为null
     */
    public static LatLng convertFrom(GeoCodeResult geoCodeResult) {
        return new LatLng(geoCodeResult.getLocation().latitude, geoCodeResult.getLocation().longitude);
    }

    /**
     * A null street name gives null whatever the number is. A null or empty number returns the
     * street name unchanged. Otherwise the number is appended with no separator, so "Elm St" and
     * "5" give "Elm St5". An empty street with number "5" gives "5", because only null is checked.
     */
    public static String buildStreetAddress(String streetName, String streetNumber) {
        String address;
        if (streetName == null) {
            address = null;
        } else {
            // 有门牌号时直接连接到街道名后面
            if (!TextUtils.isEmpty(streetNumber)) {
                address = streetName + streetNumber;
            } else {
                address = streetName;
            }
        }
        return address;
    }

}
