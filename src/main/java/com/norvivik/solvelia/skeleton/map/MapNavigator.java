/*
 * Map screens: one builds an Intent for picking a location, and the others show a shop's location.
 */
package com.norvivik.solvelia.skeleton.map;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.CheckResult;

public interface MapNavigator {

    /**
     * Keys for the extras in the location picker's result Intent; the side that writes them and
     * the side that reads them must use these same strings.
     */
    String EXTRA_SELECTED_ADDRESS = "selected_address";
    String EXTRA_SELECTED_GEOLOCATION = "selected_geolocation";
    String EXTRA_SELECTED_LATITUDE = "selected_latitude";
    String EXTRA_SELECTED_LONGITUDE = "selected_longitude";

    /**
     * The result would return the Intent which contains the EXTRA_* extras of MapNavigator.
     */
    @CheckResult Intent actionShowSelectLocation(Context context,
                                                 Double latitude, Double longitude, String address);

    void showShopLocationInfo(Activity activity, String address, String name);

    /**
     * Unlike the other overload, name comes before address here.
     */
    void showShopLocationInfo(Activity activity, String name, String address,
                              double latitude, double longitude);
}
