/*
 * Dagger factory that gets the navigator from the module's provider method and refuses a null
 * result.
 */
package com.norvivik.solvelia.guide;

import dagger.internal.Factory;

/**
 * A {@link dagger.internal.Factory Factory} for a {@link javax.inject.Provider Provider} method.
 */
public final class GuideModule_ProvidesGetGuideNavigatorFactory
        implements Factory<com.norvivik.solvelia.skeleton.guide.GuideNavigator> {
    private final GuideModule module;

    public GuideModule_ProvidesGetGuideNavigatorFactory(GuideModule module) {
        // Checked only when assertions are enabled; otherwise a null module fails later in get().
        assert module != null;
        this.module = module;
    }

    @Override
    public com.norvivik.solvelia.skeleton.guide.GuideNavigator get() {
        // The module method builds a new GuideNavigator on each call, so every get() returns a
        // distinct instance.
        com.norvivik.solvelia.skeleton.guide.GuideNavigator provided = module.providesGetGuideNavigator();
        // A null result becomes an immediate NullPointerException instead of being injected.
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<com.norvivik.solvelia.skeleton.guide.GuideNavigator> create(GuideModule module) {
        return new GuideModule_ProvidesGetGuideNavigatorFactory(module);
    }
}
