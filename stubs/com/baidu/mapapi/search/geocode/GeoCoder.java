/*
 * Stand-in for the Baidu map SDK (not served; a geocoding service). It answers on the main
 * thread through its listener, from the location setting (com.baidu.location.StubLocation,
 * system properties stub.location.*) and its input:
 * - geocode: an address (in any city) is found at the configured point; an empty address is not
 *   found;
 * - reverseGeoCode: any point is found, at that point, with the configured province, city,
 *   district and address (street = the address, no street number or business circle).
 * A destroyed coder answers nothing.
 */
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.location.StubLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCoder {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean geocode(GeoCodeOption option) {
        final GeoCodeResult result = new GeoCodeResult();
        if (!TextUtils.isEmpty(option.address)) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.location = new LatLng(StubLocation.lat(), StubLocation.lng());
            result.address = option.address;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
        if (option.location != null) {
            result.error = SearchResult.ERRORNO.NO_ERROR;
            result.location = option.location;
            result.address = StubLocation.address();
            result.businessCircle = "";
            ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
            detail.province = StubLocation.province();
            detail.city = StubLocation.city();
            detail.district = StubLocation.district();
            detail.street = StubLocation.address();
            detail.streetNumber = "";
            result.addressDetail = detail;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetReverseGeoCodeResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
    }
}
