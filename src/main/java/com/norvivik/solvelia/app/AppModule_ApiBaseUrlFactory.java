package com.norvivik.solvelia.app;

import dagger.internal.Factory;

/**
 * Binding of the REST API's base URL; unscoped, asked on every get().
 */
public final class AppModule_ApiBaseUrlFactory implements Factory<String> {

    private final AppModule module;

    public AppModule_ApiBaseUrlFactory(AppModule module) {
        assert module != null;
        this.module = module;
    }

    @Override public String get() {
        String provided = module.apiBaseUrl();
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<String> create(AppModule module) {
        return new AppModule_ApiBaseUrlFactory(module);
    }
}
