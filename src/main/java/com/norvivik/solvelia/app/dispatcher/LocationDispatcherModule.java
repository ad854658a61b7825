/*
 * Provides itself as the location observer bound under the Dispatch qualifier and forwards each
 * event to the observer set from the Receiver component. That set is looked up again on every
 * call. A received location goes to each observer first, then its latitude and longitude go to
 * Skeleton.notifyLocationChanged. A failed request is only forwarded to the observers.
 */
package com.norvivik.solvelia.app.dispatcher;

import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.location.Geolocation;
import com.norvivik.solvelia.skeleton.location.LocationObserver;

import dagger.Module;
import dagger.Provides;

import java.util.Set;

@Module
public class LocationDispatcherModule implements LocationObserver {
    @Provides @Skeleton.Dispatch
    LocationObserver dispatcher() {
        return this;
    }

    @Override
    public void onLocationReceived(Geolocation geolocation) {
        Set<LocationObserver> observers
                = Skeleton.component(Skeleton.Receiver.class).locationObservers();
        for (LocationObserver observer : observers) {
            observer.onLocationReceived(geolocation);
        }
        Skeleton.notifyLocationChanged(geolocation.getLatitude(), geolocation.getLongitude());
    }

    @Override
    public void onLocationRequestFailed() {
        Set<LocationObserver> observers
                = Skeleton.component(Skeleton.Receiver.class).locationObservers();
        for (LocationObserver observer : observers) {
            observer.onLocationRequestFailed();
        }
    }
}
