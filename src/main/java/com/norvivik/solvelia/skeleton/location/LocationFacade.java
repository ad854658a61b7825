package com.norvivik.solvelia.skeleton.location;

import android.support.annotation.Nullable;

import java.util.Timer;

public interface LocationFacade {

    Geolocation lastKnownLocation();

    /**
     * The callback may be null. When a location cannot be obtained, the callback gets a null
     * location rather than an error.
     */
    void requestOnce(@Nullable ResultCallback callback);

    void requestPeriodically(Timer timer, long delay, long period,
                             @Nullable ResultCallback callback);

    /**
     * Read the log file of location module.
     * This API is only used for debugging purpose.
     */
    String readLocationLog() throws Exception;

    /**
     * Clear the log file of location module.
     * This API is only used for debugging purpose.
     */
    void clearLocationLog();

    /**
     * A null location is the only failure signal, so check for null before reading any field.
     */
    interface ResultCallback {

        /**
         * Receive the current location.
         *
         * If any error occurs while getting the location, the param [location] is null.
         */
        void onReceiveLocation(@Nullable Geolocation location);
    }
}
