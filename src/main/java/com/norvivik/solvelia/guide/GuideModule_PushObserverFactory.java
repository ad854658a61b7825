/*
 * Dagger factory that puts the module's push observer into a one-element set for the merged set
 * binding.
 */
package com.norvivik.solvelia.guide;

import com.norvivik.solvelia.skeleton.push.PushObserver;

import dagger.internal.Factory;

import java.util.Collections;
import java.util.Set;

/**
 * A {@link dagger.internal.Factory Factory} for a contribution to a {@code Set} {@link
 * javax.inject.Provider Provider}.
 */
public final class GuideModule_PushObserverFactory
        implements Factory<Set<PushObserver>> {
    private final GuideModule module;

    public GuideModule_PushObserverFactory(GuideModule module) {
        // Checked only when assertions are enabled; otherwise a null module fails later in get().
        assert module != null;
        this.module = module;
    }

    @Override
    public Set<PushObserver> get() {
        // Each call asks the module again, which builds a new observer, and wraps it in an
        // immutable single-element set.
        return Collections.singleton(module.pushObserver());
    }

    public static Factory<Set<PushObserver>> create(GuideModule module) {
        return new GuideModule_PushObserverFactory(module);
    }
}
