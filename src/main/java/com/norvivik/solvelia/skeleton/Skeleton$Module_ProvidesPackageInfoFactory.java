package com.norvivik.solvelia.skeleton;

import android.content.pm.PackageInfo;
import dagger.internal.Factory;

/**
 * Binding of the app's PackageInfo; the component scopes it.
 */
public final class Skeleton$Module_ProvidesPackageInfoFactory implements Factory<PackageInfo> {

    private final Skeleton.Module module;

    public Skeleton$Module_ProvidesPackageInfoFactory(Skeleton.Module module) {
        assert module != null;
        this.module = module;
    }

    @Override public PackageInfo get() {
        PackageInfo provided = module.providesPackageInfo();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<PackageInfo> create(Skeleton.Module module) {
        return new Skeleton$Module_ProvidesPackageInfoFactory(module);
    }
}
