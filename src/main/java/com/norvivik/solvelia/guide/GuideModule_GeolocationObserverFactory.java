/*
 * Dagger factory that puts the module's location observer into a one-element set for the merged
 * set binding.
 */
package com.norvivik.solvelia.guide;

import com.norvivik.solvelia.skeleton.location.LocationObserver;

import dagger.internal.Factory;

import java.util.Collections;
import java.util.Set;

/**
 * A {@link dagger.internal.Factory Factory} for a contribution to a {@code Set} {@link
 * javax.inject.Provider Provider}.
 */
public final class GuideModule_GeolocationObserverFactory
        implements Factory<Set<LocationObserver>> {
    private final GuideModule module;

    public GuideModule_GeolocationObserverFactory(GuideModule module) {
        // Checked only when assertions are enabled; otherwise a null module fails later in get().
        assert module != null;
        this.module = module;
    }

    @Override
    public Set<LocationObserver> get() {
        // Each call asks the module again and wraps the result in an immutable single-element set.
        return Collections.singleton(module.geolocationObserver());
    }

    public static Factory<Set<LocationObserver>> create(GuideModule module) {
        return new GuideModule_GeolocationObserverFactory(module);
    }
}
