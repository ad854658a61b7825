package com.norvivik.solvelia.skeleton;

import com.norvivik.solvelia.skeleton.location.LocationObserver;
import dagger.internal.Factory;
import java.util.Collections;
import java.util.Set;

/**
 * Set binding factory: wraps the module's location observer in a one-element set.
 */
public final class Skeleton$Module_GeolocationObserverFactory implements Factory<Set<LocationObserver>> {

    private final Skeleton.Module module;

    public Skeleton$Module_GeolocationObserverFactory(Skeleton.Module module) {
        assert module != null;
        this.module = module;
    }

    @Override public Set<LocationObserver> get() {
        return Collections.<LocationObserver>singleton(module.geolocationObserver());
    }

    public static Factory<Set<LocationObserver>> create(Skeleton.Module module) {
        return new Skeleton$Module_GeolocationObserverFactory(module);
    }
}
