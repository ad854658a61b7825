/*
 * Wraps the module's lifecycle-callback provider in a one-element set, so it can be merged with
 * the app lifecycle callbacks supplied by other modules.
 */
package com.norvivik.solvelia.ext.bdloc;

import com.norvivik.solvelia.skeleton.AppLifecycleCallback;

import dagger.internal.Factory;

import java.util.Collections;
import java.util.Set;

public final class BaiduLocationModule_ProvidesLifecycleCallbackFactory
        implements Factory<Set<AppLifecycleCallback>> {

    private final BaiduLocationModule module;

    public BaiduLocationModule_ProvidesLifecycleCallbackFactory(BaiduLocationModule module) {
        assert module != null;
        this.module = module;
    }

    @Override public Set<AppLifecycleCallback> get() {
        // Asks the module again on each call, but the provider returns the module itself, so every
        // set holds that same instance.
        return Collections.singleton(module.providesLifecycleCallback());
    }

    public static Factory<Set<AppLifecycleCallback>> create(BaiduLocationModule module) {
        return new BaiduLocationModule_ProvidesLifecycleCallbackFactory(module);
    }
}
