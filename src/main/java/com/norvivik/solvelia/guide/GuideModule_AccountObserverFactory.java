/*
 * Dagger factory that puts the module's account observer into a one-element set for the merged set
 * binding.
 */
package com.norvivik.solvelia.guide;

import com.norvivik.solvelia.skeleton.account.AccountObserver;

import dagger.internal.Factory;

import java.util.Collections;
import java.util.Set;

/**
 * A {@link dagger.internal.Factory Factory} for a contribution to a {@code Set} {@link
 * javax.inject.Provider Provider}.
 */
public final class GuideModule_AccountObserverFactory
        implements Factory<Set<AccountObserver>> {
    private final GuideModule module;

    public GuideModule_AccountObserverFactory(GuideModule module) {
        // Checked only when assertions are enabled; otherwise a null module fails later in get().
        assert module != null;
        this.module = module;
    }

    @Override
    public Set<AccountObserver> get() {
        // Each call asks the module again and wraps the result in an immutable single-element set.
        return Collections.singleton(module.accountObserver());
    }

    public static Factory<Set<AccountObserver>> create(GuideModule module) {
        return new GuideModule_AccountObserverFactory(module);
    }
}
