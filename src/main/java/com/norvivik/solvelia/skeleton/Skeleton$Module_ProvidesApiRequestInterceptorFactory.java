package com.norvivik.solvelia.skeleton;

import android.app.Application;
import com.norvivik.solvelia.common.data.api.ApiRequestInterceptor;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Binding of the shared request interceptor, built from the Application.
 */
public final class Skeleton$Module_ProvidesApiRequestInterceptorFactory implements Factory<ApiRequestInterceptor> {

    private final Skeleton.Module module;
    private final Provider<Application> appProvider;

    public Skeleton$Module_ProvidesApiRequestInterceptorFactory(Skeleton.Module module, Provider<Application> appProvider) {
        assert module != null;
        this.module = module;
        assert appProvider != null;
        this.appProvider = appProvider;
    }

    @Override public ApiRequestInterceptor get() {
        ApiRequestInterceptor provided = module.providesApiRequestInterceptor(appProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<ApiRequestInterceptor> create(Skeleton.Module module, Provider<Application> appProvider) {
        return new Skeleton$Module_ProvidesApiRequestInterceptorFactory(module, appProvider);
    }
}
