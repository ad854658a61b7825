package com.norvivik.solvelia.app;

import android.app.Application;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Binding of the app's navigator; the component scopes it, so one instance serves all.
 */
public final class AppModule_AppNavigatorFactory implements Factory<AppNavigator> {

    private final AppModule module;
    private final Provider<Application> appProvider;

    public AppModule_AppNavigatorFactory(AppModule module, Provider<Application> appProvider) {
        assert module != null;
        this.module = module;
        assert appProvider != null;
        this.appProvider = appProvider;
    }

    @Override public AppNavigator get() {
        AppNavigator provided = module.appNavigator(appProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<AppNavigator> create(AppModule module, Provider<Application> appProvider) {
        return new AppModule_AppNavigatorFactory(module, appProvider);
    }
}
