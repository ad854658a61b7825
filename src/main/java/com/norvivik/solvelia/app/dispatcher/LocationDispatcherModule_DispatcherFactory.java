package com.norvivik.solvelia.app.dispatcher;

import com.norvivik.solvelia.skeleton.location.LocationObserver;
import dagger.internal.Factory;

/**
 * Binding of the location dispatcher; unscoped, asked on every get().
 */
public final class LocationDispatcherModule_DispatcherFactory implements Factory<LocationObserver> {

    private final LocationDispatcherModule module;

    public LocationDispatcherModule_DispatcherFactory(LocationDispatcherModule module) {
        assert module != null;
        this.module = module;
    }

    @Override public LocationObserver get() {
        LocationObserver provided = module.dispatcher();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<LocationObserver> create(LocationDispatcherModule module) {
        return new LocationDispatcherModule_DispatcherFactory(module);
    }
}
