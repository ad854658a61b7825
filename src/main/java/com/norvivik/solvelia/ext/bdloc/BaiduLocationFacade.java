/*
 * Implements the location facade by delegating to the shared UpdateLocationUtil instance and the
 * static LocationUtil file helpers, and each method passes the application object from Skeleton as
 * the context. The facade holds no state, so every instance shares that one object's last
 * location, pending callbacks and location client.
 */
package com.norvivik.solvelia.ext.bdloc;

import android.support.annotation.Nullable;

import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.location.Geolocation;
import com.norvivik.solvelia.skeleton.location.LocationFacade;

import java.util.Timer;

public class BaiduLocationFacade implements LocationFacade {

    @Override
    public Geolocation lastKnownLocation() {
        // Returns null until a cached fix is loaded at startup or a successful fix arrives.
        return UpdateLocationUtil.getInstance(
                Skeleton.app()).getLastLocation();
    }

    @Override
    public void requestOnce(@Nullable ResultCallback resultCallback) {
        UpdateLocationUtil.getInstance(
                Skeleton.app()).requestOnce(resultCallback);
    }

    @Override
    public void requestPeriodically(Timer timer, long checkingMillis,
            long locationIntervalMillis, @Nullable ResultCallback resultCallback) {
        // The timer checks every checkingMillis, but a request is made only once
        // locationIntervalMillis has passed since the last successful fix.
        UpdateLocationUtil.getInstance(Skeleton.app())
                .requestPeriodically(timer,
                        checkingMillis, locationIntervalMillis,
                        resultCallback);
    }

    @Override
    public void clearLocationLog() {
        LocationUtil.clearLocationLog(Skeleton.app());
    }

    @Override
    public String readLocationLog() throws Exception {
        return LocationUtil.readLocationLog(Skeleton.app());
    }

}
