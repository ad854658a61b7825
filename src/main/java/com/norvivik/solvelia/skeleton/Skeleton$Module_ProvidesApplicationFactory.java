package com.norvivik.solvelia.skeleton;

import android.app.Application;
import dagger.internal.Factory;

/**
 * Unscoped binding: the module's Application.
 */
public final class Skeleton$Module_ProvidesApplicationFactory implements Factory<Application> {

    private final Skeleton.Module module;

    public Skeleton$Module_ProvidesApplicationFactory(Skeleton.Module module) {
        assert module != null;
        this.module = module;
    }

    @Override public Application get() {
        Application provided = module.providesApplication();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<Application> create(Skeleton.Module module) {
        return new Skeleton$Module_ProvidesApplicationFactory(module);
    }
}
