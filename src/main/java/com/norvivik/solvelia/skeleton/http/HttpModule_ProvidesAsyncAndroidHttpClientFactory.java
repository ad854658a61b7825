package com.norvivik.solvelia.skeleton.http;

import android.app.Application;
import com.asyn.android.http.AsyncHttpClient;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Binding of HttpModule.providesAsyncAndroidHttpClient; the component scopes it.
 */
public final class HttpModule_ProvidesAsyncAndroidHttpClientFactory implements Factory<AsyncHttpClient> {

    private final HttpModule module;
    private final Provider<Application> appProvider;

    public HttpModule_ProvidesAsyncAndroidHttpClientFactory(HttpModule module, Provider<Application> appProvider) {
        assert module != null;
        this.module = module;
        assert appProvider != null;
        this.appProvider = appProvider;
    }

    @Override public AsyncHttpClient get() {
        AsyncHttpClient provided = module.providesAsyncAndroidHttpClient(appProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<AsyncHttpClient> create(HttpModule module, Provider<Application> appProvider) {
        return new HttpModule_ProvidesAsyncAndroidHttpClientFactory(module, appProvider);
    }
}
