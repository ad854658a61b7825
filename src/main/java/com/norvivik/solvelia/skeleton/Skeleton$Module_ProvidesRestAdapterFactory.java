package com.norvivik.solvelia.skeleton;

import android.app.Application;
import com.norvivik.solvelia.common.data.api.ApiRequestInterceptor;
import com.squareup.okhttp.OkHttpClient;
import dagger.internal.Factory;
import javax.inject.Provider;
import retrofit.RestAdapter;

/**
 * Binding of the Retrofit adapter; each argument comes from its own provider at get().
 */
public final class Skeleton$Module_ProvidesRestAdapterFactory implements Factory<RestAdapter> {

    private final Skeleton.Module module;
    private final Provider<Application> appProvider;
    private final Provider<OkHttpClient> httpClientProvider;
    private final Provider<String> baseUrlProvider;
    private final Provider<ApiRequestInterceptor> requestInterceptorProvider;

    public Skeleton$Module_ProvidesRestAdapterFactory(Skeleton.Module module, Provider<Application> appProvider, Provider<OkHttpClient> httpClientProvider, Provider<String> baseUrlProvider, Provider<ApiRequestInterceptor> requestInterceptorProvider) {
        assert module != null;
        this.module = module;
        assert appProvider != null;
        this.appProvider = appProvider;
        assert httpClientProvider != null;
        this.httpClientProvider = httpClientProvider;
        assert baseUrlProvider != null;
        this.baseUrlProvider = baseUrlProvider;
        assert requestInterceptorProvider != null;
        this.requestInterceptorProvider = requestInterceptorProvider;
    }

    @Override public RestAdapter get() {
        RestAdapter provided = module.providesRestAdapter(appProvider.get(), httpClientProvider.get(), baseUrlProvider.get(), requestInterceptorProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<RestAdapter> create(Skeleton.Module module, Provider<Application> appProvider, Provider<OkHttpClient> httpClientProvider, Provider<String> baseUrlProvider, Provider<ApiRequestInterceptor> requestInterceptorProvider) {
        return new Skeleton$Module_ProvidesRestAdapterFactory(module, appProvider, httpClientProvider, baseUrlProvider, requestInterceptorProvider);
    }
}
