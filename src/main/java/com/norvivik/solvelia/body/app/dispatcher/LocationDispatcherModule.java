/*
 * Dagger module that provides itself as the dispatch LocationObserver. Each success or failure
 * callback it receives is relayed, in turn, to every observer in the set held by the Skeleton
 * Receiver component.
 */
package com.norvivik.solvelia.body.app.dispatcher;

import com.norvivik.solvelia.skeleton.Skeleton;
import com.norvivik.solvelia.skeleton.location.Geolocation;
import com.norvivik.solvelia.skeleton.location.LocationObserver;

import dagger.Provides;

import java.util.Set;

@dagger.Module
public class LocationDispatcherModule implements LocationObserver {

    /**
     * Binds this module instance under the Skeleton.Dispatch qualifier, so whoever is injected
     * with that observer calls the two fan-out methods below.
     */
    @Skeleton.Dispatch
    @Provides
    LocationObserver dispatcher() {
        return this;
    }

    @Override
    public void onLocationReceived(Geolocation location) {
        // The observer set is fetched again on each callback rather than cached in a field. The
        // order of delivery follows the Set's iteration order.
        Set<LocationObserver> locationObservers = Skeleton.component(Skeleton.Receiver.class).locationObservers();
        for (LocationObserver observer : locationObservers) {
            observer.onLocationReceived(location);
        }
    }

    @Override
    public void onLocationRequestFailed() {
        // Same fan-out as above, for a failed request: each observer in the current set is told in
        // turn.
        Set<LocationObserver> locationObservers = Skeleton.component(Skeleton.Receiver.class).locationObservers();
        for (LocationObserver observer : locationObservers) {
            observer.onLocationRequestFailed();
        }
    }
}
