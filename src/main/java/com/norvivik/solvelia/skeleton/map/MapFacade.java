/*
 * Turns a province plus an address into coordinates, delivered through an RxJava Observable.
 */
package com.norvivik.solvelia.skeleton.map;

import com.norvivik.solvelia.skeleton.location.LatLng;

import rx.Observable;

public interface MapFacade {

    Observable<LatLng> geocode(String province, String address);
}
