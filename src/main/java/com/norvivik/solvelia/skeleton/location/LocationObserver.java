/*
 * Listener told either a received location or that a location request failed.
 */
package com.norvivik.solvelia.skeleton.location;

public interface LocationObserver {

    void onLocationReceived(Geolocation location);

    void onLocationRequestFailed();
}
