package com.norvivik.solvelia.skeleton.http;

import android.app.Application;
import com.squareup.okhttp.OkHttpClient;
import dagger.internal.Factory;
import javax.inject.Provider;

/**
 * Binding of HttpModule.providesOkHttpClient; the component scopes it.
 */
public final class HttpModule_ProvidesOkHttpClientFactory implements Factory<OkHttpClient> {

    private final HttpModule module;
    private final Provider<Application> appProvider;

    public HttpModule_ProvidesOkHttpClientFactory(HttpModule module, Provider<Application> appProvider) {
        assert module != null;
        this.module = module;
        assert appProvider != null;
        this.appProvider = appProvider;
    }

    @Override public OkHttpClient get() {
        OkHttpClient provided = module.providesOkHttpClient(appProvider.get());
        if (provided == null) {
            throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
        }
        return provided;
    }

    public static Factory<OkHttpClient> create(HttpModule module, Provider<Application> appProvider) {
        return new HttpModule_ProvidesOkHttpClientFactory(module, appProvider);
    }
}
